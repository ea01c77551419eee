#!/bin/sh
# Stand-in for the portal's servers: makes the TLS files the local portal server (PortalServer) and
# the JVMs that call it use. Written for this project; not the real service's setup.
#   make-certs.sh <outdir>
# writes <outdir>/portal.p12      the server key and certificate (password "changeit"),
#        <outdir>/truststore.p12  that certificate alone, for -Djavax.net.ssl.trustStore,
#        <outdir>/hosts           "127.0.0.1 <host>" for every host in hosts.txt, for -Djdk.net.hosts.file.
# The certificate names every host of hosts.txt (a *.example wildcard does not cover two-level names).
set -e
OUT=${1:?usage: make-certs.sh <outdir>}
HERE=$(cd "$(dirname "$0")" && pwd)
KEYTOOL=keytool
[ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ] && KEYTOOL="$JAVA_HOME/bin/keytool"
mkdir -p "$OUT"
HOSTS=$(grep -v '^#' "$HERE/hosts.txt" | grep -v '^$')

SAN=""
: > "$OUT/hosts"
for h in $HOSTS; do
	SAN="${SAN:+$SAN,}dns:$h"
	echo "127.0.0.1 $h" >> "$OUT/hosts"
done
echo "127.0.0.1 localhost" >> "$OUT/hosts"
SAN="$SAN,dns:localhost,ip:127.0.0.1"

rm -f "$OUT/portal.p12" "$OUT/truststore.p12" "$OUT/portal.cer"
"$KEYTOOL" -genkeypair -noprompt -alias portal -keyalg RSA -keysize 2048 -validity 3650 \
	-dname "CN=portal stand-in" -ext "SAN=$SAN" \
	-storetype PKCS12 -keystore "$OUT/portal.p12" -storepass changeit -keypass changeit
"$KEYTOOL" -exportcert -noprompt -alias portal -keystore "$OUT/portal.p12" -storepass changeit -file "$OUT/portal.cer"
"$KEYTOOL" -importcert -noprompt -alias portal -file "$OUT/portal.cer" \
	-storetype PKCS12 -keystore "$OUT/truststore.p12" -storepass changeit
rm -f "$OUT/portal.cer"
