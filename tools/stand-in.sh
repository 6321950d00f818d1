#!/usr/bin/env bash
# Build step (generate-test-resources): points the app's server host names at this machine for the tests' and
# runs' JVM only (a hosts file for -Djdk.net.hosts.file) and makes the stand-in server's self-signed certificate
# for those names (server.jks), trusted only by the trust store that JVM is given (truststore.jks).
set -euo pipefail
dir=$1/stand-in
names="app.example cdn.example api.service.example slb-video.edu-app.example api.weixin.qq.com api.mch.weixin.qq.com
pay.example oss.example share.example new.examprep.example api.lanberio.com www.lanberio.com"
names=$(echo $names)
mkdir -p "$dir"
{
  echo "127.0.0.1 localhost $(hostname 2>/dev/null || cat /etc/hostname)"
  echo "127.0.0.1 $names"
} > "$dir/hosts"
if [ ! -f "$dir/server.jks" ] || [ ! -f "$dir/truststore.jks" ] || [ "$(cat "$dir/names" 2>/dev/null)" != "$names" ]; then
  rm -f "$dir/server.jks" "$dir/truststore.jks" "$dir/server.cer"
  san=$(echo "$names" | sed 's/\([^ ]*\)/dns:\1/g; s/ /,/g')
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
    -ext "SAN=$san" -keystore "$dir/server.jks" -storetype JKS -storepass changeit -keypass changeit 2>/dev/null
  keytool -exportcert -alias stand-in -keystore "$dir/server.jks" -storepass changeit -file "$dir/server.cer" 2>/dev/null
  keytool -importcert -noprompt -alias stand-in -file "$dir/server.cer" -keystore "$dir/truststore.jks" \
    -storetype JKS -storepass changeit 2>/dev/null
  echo "$names" > "$dir/names"
fi
