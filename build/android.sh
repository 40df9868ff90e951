#!/usr/bin/env bash
# Puts the AARs that dependency:copy left in target/aar on the class path (their classes.jar
# unpacked into target/classes, which compile, tests and the start all see), then builds R.java (the app's, com.sysazo.ui's and the AARs'
# own) and the resource APK that Robolectric loads, from src/main/res, the AARs' res/ and
# src/main/AndroidManifest.xml.
# An optional argument names another folder for R.java and the APK (default target).
set -euo pipefail
cd "$(dirname "$0")/.."
dest=${1:-target}
out=$dest/generated-sources/r
mkdir -p "$out"
args=(-S src/main/res)
packages=com.sysazo.ui
mkdir -p target/classes
for file in target/aar/*.aar; do
  aar=${file%.aar}
  [ -f "$aar/AndroidManifest.xml" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d target/classes
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && args+=(-S "$aar/res")
  if [ -f "$aar/AndroidManifest.xml" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
  fi
done
rm -rf target/classes/META-INF
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$out" -F "$dest/resources.ap_"
