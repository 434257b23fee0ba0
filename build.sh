#!/usr/bin/env bash
# Builds the app: fetches the AARs, unpacks each one's classes.jar and res (Maven has no AAR
# unpacker), then runs Maven with the given goals (default: test).
set -e
cd "$(dirname "$0")"
mvn -B -q initialize
for f in target/aars/*.aar; do
  d=${f%.aar}
  [ -f "$d/classes.jar" ] || unzip -qo "$f" -d "$d"
done
exec mvn -B "${@:-test}"
