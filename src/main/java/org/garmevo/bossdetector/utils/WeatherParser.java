/*
 * Downloads the weather XML to weather.xml in the working directory, parses that file and copies
 * five numbers from the first FORECAST element into one shared Weather object. getWeather returns
 * that object. If the download fails, a weather.xml left by an earlier call is parsed instead. The
 * same Weather instance is updated in place and returned on every call.
 */
package org.garmevo.bossdetector.utils;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.garmevo.bossdetector.Config;
import org.garmevo.bossdetector.common.Weather;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WeatherParser {
	private static final Logger logger = LoggerFactory.getLogger(WeatherParser.class);
	private static Weather weather = new Weather();
	
	public static Weather getWeather() {
		downloadWeather();
		parse();
		return weather;
	}
	
	private static void downloadWeather() {
		logger.debug("Downloading weather xml");
		// A failed download returns before the file is opened, so the previous weather.xml stays
		// as it was.
		if (Downloader.atomicToFile(Config.getWeatherURL(), "weather.xml")) {
			logger.info("Weather xml was successfully downloaded");
		}
	}
	
	private static void parse() {
		Document doc = null;
		try {
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    // the file comes from the network, so external entities and DTDs are not resolved
		    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    factory.setExpandEntityReferences(false);
		    DocumentBuilder        builder = factory.newDocumentBuilder();         
		    doc = builder.parse("weather.xml");
		} catch (Exception e) {
			logger.error("Exception", e);
		}	
		
		XPathFactory xpf=XPathFactory.newInstance();
		XPath xpath=xpf.newXPath();
		
		try {
			// Only the first FORECAST under MMWEATHER/REPORT/TOWN is read; any later ones are
			// ignored.
			NodeList eventNodes = (NodeList) xpath.evaluate("/MMWEATHER/REPORT/TOWN/FORECAST", doc, XPathConstants.NODESET);
			Node node = eventNodes.item(0);
			
			// A NUMBER evaluation of a missing or non-numeric attribute yields NaN, and
			// NaN.intValue() is 0, so absent values are stored as 0. A value such as 2.7 is
			// truncated to 2.
			Number timeOfDay = (Number) xpath.evaluate("@tod", node, XPathConstants.NUMBER);			
			weather.setTimeOfDay(timeOfDay.intValue());
			
			Number cloudiness = (Number) xpath.evaluate("PHENOMENA/@cloudiness", node, XPathConstants.NUMBER);
			weather.setCloudiness(cloudiness.intValue());
			
			Number precipitation = (Number) xpath.evaluate("PHENOMENA/@precipitation", node, XPathConstants.NUMBER);
			weather.setPrecipitation(precipitation.intValue());
			
			Number maxTemperature = (Number) xpath.evaluate("TEMPERATURE/@max", node, XPathConstants.NUMBER);
			weather.setMaxTemperature(maxTemperature.intValue());
			
			Number minTemperature = (Number) xpath.evaluate("TEMPERATURE/@min", node, XPathConstants.NUMBER);
			weather.setMinTemperature(minTemperature.intValue());
		
		} catch (XPathExpressionException e) {
			logger.error("XPathExpressionException", e);
		} 	
	}	
}
