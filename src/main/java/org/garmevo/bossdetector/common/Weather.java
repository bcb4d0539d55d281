package org.garmevo.bossdetector.common;

public class Weather
{
	int timeOfDay;
	int cloudiness;
	int precipitation;
	int maxTemperature;
	int minTemperature;


	/**
	 * Equality and hashCode both cover all five fields and must be kept in step.
	 */
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof Weather)) return false;

		final Weather weather = (Weather) o;

		if (cloudiness != weather.cloudiness) return false;
		if (maxTemperature != weather.maxTemperature) return false;
		if (minTemperature != weather.minTemperature) return false;
		if (precipitation != weather.precipitation) return false;
		if (timeOfDay != weather.timeOfDay) return false;

		return true;
	}

	public int hashCode()
	{
		int result;
		result = timeOfDay;
		// Multiplier 31; e.g. timeOfDay 1 with the other fields 0 hashes to 31^4 = 923521.
		result = 31 * result + cloudiness;
		result = 31 * result + precipitation;
		result = 31 * result + maxTemperature;
		result = 31 * result + minTemperature;
		return result;
	}
	
	/**
	 * Codes outside the mapped ones leave that part empty, so the text keeps its commas with
	 * nothing between them.
	 */
	public String toString() {
		String tod = "";
		String cloud = "";
		String prec = "";
		switch(timeOfDay) {
			case 0: tod = "ночь"; break;
			case 1: tod = "утро"; break;
			case 2: tod = "день"; break;
			case 3: tod = "вечер"; break;
			default: break;
		}
		
		switch(cloudiness) {
			case 0: cloud = "ясно"; break;
			case 1: cloud = "малооблачно"; break;
			case 2: cloud = "облачно"; break;
			case 3: cloud = "пасмурно"; break;
			default: break;
		}
		
		switch(precipitation) {
			case 4: prec = "дождь"; break;
			case 5: prec = "ливень"; break;
			// Codes 6 and 7 map to the same word.
			case 6: prec = "снег"; break;
			case 7: prec = "снег"; break;
			case 8: prec = "гроза"; break;
			case 10: prec = "без осадков"; break;
			default: break;
		}
		
		return "Погода на " + tod + ": от " + minTemperature + " до " + maxTemperature + ", " + cloud + ", " + prec;
	}

	public int getTimeOfDay() {
		return timeOfDay;
	}

	public void setTimeOfDay(int timeOfDay) {
		this.timeOfDay = timeOfDay;
	}

	public int getCloudiness() {
		return cloudiness;
	}

	public void setCloudiness(int cloudiness) {
		this.cloudiness = cloudiness;
	}

	public int getPrecipitation() {
		return precipitation;
	}

	public void setPrecipitation(int precipitation) {
		this.precipitation = precipitation;
	}

	public int getMaxTemperature() {
		return maxTemperature;
	}

	public void setMaxTemperature(int maxTemperature) {
		this.maxTemperature = maxTemperature;
	}

	public int getMinTemperature() {
		return minTemperature;
	}

	public void setMinTemperature(int minTemperature) {
		this.minTemperature = minTemperature;
	}
}
