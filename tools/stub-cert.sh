#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate for localhost / 127.0.0.1 (stubs/), once per build
# directory: a PKCS12 key store for the server and a trust store holding only the certificate, which
# the test JVM trusts through javax.net.ssl.trustStore (pom.xml, surefire).
set -euo pipefail
target=$1
keystore=$target/stub-keystore.p12
truststore=$target/stub-truststore.p12
[ -f "$truststore" ] && exit 0
mkdir -p "$target"
rm -f "$keystore"
keytool -genkeypair -keystore "$keystore" -storetype PKCS12 -storepass changeit -alias localhost \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1
keytool -exportcert -keystore "$keystore" -storepass changeit -alias localhost -file "$target/stub.crt"
keytool -importcert -noprompt -keystore "$truststore.tmp" -storetype PKCS12 -storepass changeit \
    -alias localhost -file "$target/stub.crt"
mv "$truststore.tmp" "$truststore"
