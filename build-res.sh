#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unzips the AARs that copy-dependencies brought, puts
# their classes in target/classes, and lets Debian's aapt make R and the resource package from the
# app's and the AARs' res folders. Robolectric finds the result through test_config.properties.
set -e
base=$1 framework=$2
mkdir -p aar classes r test-classes/com/android/tools
for a in aars/*.aar; do
  n=aar/$(basename "$a" .aar)
  mkdir -p "$n"
  unzip -qo "$a" -d "$n"
  if [ -f "$n/classes.jar" ]; then unzip -qo "$n/classes.jar" -d classes -x 'META-INF/*'; fi
done
S= P=
for d in aar/*; do
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # androidx.cardview keeps the R.java of the first commit
  if [ "$p" != androidx.cardview ]; then P="$P:$p"; fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $S \
  -I "$framework" -J r -F resources.ap_ --extra-packages "${P#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.galnenex\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
