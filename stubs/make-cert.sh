#!/usr/bin/env bash
# Stand-in TLS for the stub servers: one self-signed key for every host in stubs/hosts, and a trust
# store holding its certificate. Tests and the standalone stubs use them (see pom.xml's argLine).
#   usage: make-cert.sh OUTDIR
set -euo pipefail
out=$1; here=$(cd "$(dirname "$0")" && pwd)
[ -f "$out/stub-trust.p12" ] && exit 0
mkdir -p "$out"
san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' "$here/hosts")
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext "SAN=$san" -keystore "$out/stub-key.p12" -storetype PKCS12 -storepass changeit
keytool -exportcert -alias stub -keystore "$out/stub-key.p12" -storepass changeit -file "$out/stub.cer"
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/stub-trust.p12" \
  -storetype PKCS12 -storepass changeit
