#!/bin/bash
# Links the app's resources as AGP would for Robolectric: compiles src/main/res and the res/ of the
# AARs that need theirs at run time, links one resource APK against Debian's framework-res.apk,
# writes R for the app and those AARs, and the test_config.properties Robolectric reads.
# Resource ids named by number in the code keep their values (stable ids from WidgetResources).
# Usage: build-res.sh TARGET_DIR   (run by the Maven build at generate-sources)
set -euo pipefail
cd "$(dirname "$0")/.."
T=$1; W=$T/res; rm -rf "$W" "$T/generated-sources/r"; mkdir -p "$W/flat" "$T/generated-sources/r"
for aar in work-runtime startup-runtime lifecycle-process room-runtime core; do
  f=$(ls "$T"/aar/*/"$aar"-*/*.aar | head -1)
  mkdir -p "$W/x/$aar"; unzip -q -o "$f" 'res/*' -d "$W/x/$aar" || true
  # Debian's framework-res predates API 31's android:lStar, which core's styleables name
  sed -i '/android:lStar/d' "$W/x/$aar/res/values/values.xml" 2>/dev/null || true
  [ -d "$W/x/$aar/res" ] && aapt2 compile --dir "$W/x/$aar/res" -o "$W/flat/$aar.zip"
done
aapt2 compile --dir src/main/res -o "$W/flat/app.zip"
# stable ids: every "name = number" in WidgetResources (and scripts/stable-ids.txt for the rest)
awk '/static final class/ {t=$5} /public static int/ {gsub(/;/,""); printf "com.cybevel.truewallet:%s/%s = 0x%x\n", t, $4, $6}' \
  src/main/java/com/cybevel/truewallet/WidgetResources.java > "$W/stable-ids.txt"
[ -f scripts/stable-ids.txt ] && cat scripts/stable-ids.txt >> "$W/stable-ids.txt"
aapt2 link -o "$W/app.apk" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay -R "$W"/flat/*.zip \
  --stable-ids "$W/stable-ids.txt" --java "$T/generated-sources/r" \
  --extra-packages androidx.work:androidx.startup:androidx.lifecycle:androidx.room:androidx.core \
  --min-sdk-version 21 --target-sdk-version 34
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$W/app.apk
android_custom_package=com.cybevel.truewallet
P
