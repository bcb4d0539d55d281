-- Stand-in for the Jabber server of XMPPSender: a config for Debian's prosody, started by stubs/start.
-- On 127.0.0.1 only, with no certificate, so no TLS is offered (Smack 3 rejects a self-signed one),
-- and plaintext SASL allowed; messages to an account that is not logged in are kept for it.
run_as_root = true
data_path = "/tmp/bossdetector-prosody"
certificates = "/tmp/bossdetector-prosody" -- holds none
interfaces = { "127.0.0.1" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "disco", "offline", "posix" }
modules_disabled = { "s2s" }
log = { info = "*console" }

VirtualHost "localhost"
