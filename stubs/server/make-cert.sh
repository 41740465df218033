#!/usr/bin/env bash
# For the server stand-in (server.py): makes in DIR its key and self-signed certificate naming
# the app's four hosts, a Java trust store holding that certificate (truststore.jks, password
# changeit) and a hosts file pointing those hosts and localhost at 127.0.0.1. The JVM that runs
# the app is given -Djdk.net.hosts.file=DIR/hosts and -Djavax.net.ssl.trustStore=DIR/truststore.jks.
set -euo pipefail
dir=${1:?usage: make-cert.sh DIR}
hosts="www.runportal.example www.sportapp.example backend.example www.data-host.example"
mkdir -p "$dir"
cd "$dir"
[ -f truststore.jks ] && exit 0
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=stand-in" \
  -keyout key.pem -out cert.pem -addext "subjectAltName=$(printf 'DNS:%s,' $hosts | sed 's/,$//')" 2>/dev/null
keytool -importcert -noprompt -alias stand-in -file cert.pem -keystore truststore.jks \
  -storepass changeit >/dev/null 2>&1
echo "127.0.0.1 $hosts localhost" > hosts
