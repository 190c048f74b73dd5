#!/usr/bin/env bash
# Build step run by Maven (phase initialize): unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes on the class path (target/classes), makes R for the app and for
# every library package with aapt, compiles R, and writes target/res.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
if [ -f $T/res.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aar -newer $T/res.ap_ | head -1)" ]; then
  exit 0
fi
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d $T/classes > /dev/null
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/res.ap_
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name '*.java')
