#!/bin/bash
# Build step of NorviFen Timer (no Android Gradle plugin here).
# Called by maven-antrun-plugin in generate-sources:  android-prep.sh <basedir> <target-dir>
# 1. unzips every AAR that maven-dependency-plugin copied to target/aar-files/
# 2. puts each AAR's classes.jar (+ libs/*.jar) into target/classes (so kotlinc, javac and surefire see them)
# 3. runs aapt (v1) over app res + all library res -> R.java for the app and every library package,
#    and target/android/resources.ap_ for Robolectric (binary resources mode)
# 4. compiles the R.java files into target/classes
# 5. writes target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
BASE=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android-prep: need 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }
A=$T/android; rm -rf "$A"; mkdir -p "$A/aar" "$A/res" "$A/gen" "$T/classes" "$T/test-classes/com/android/tools"

S=(); P=()
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$A/aar/$n
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f)" ]; then
    cp -r "$d/res" "$A/res/$n"
    # aapt v1 vs aapt2-era library resources:
    #  - '<id name="x"/>' shorthand is aapt2-only -> '<item name="x" type="id"/>'
    #  - android:lStar (API 31) is unknown to the API-29 framework-res.apk -> drop those lines
    find "$A/res/$n" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e '/android:lStar/d' \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
    S+=(-S "$A/res/$n")
    P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

# Manifest for Robolectric: the app's, plus ComponentActivity when ui-test-manifest is on the test classpath
# (what AGP's manifest merger would add for createComposeRule()).
MAN=$A/AndroidManifest.xml
if [ -d "$A/aar/androidx.compose.ui.ui-test-manifest" ]; then
  sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
    "$BASE/src/main/AndroidManifest.xml" > "$MAN"
else
  cp "$BASE/src/main/AndroidManifest.xml" "$MAN"
fi
# android:dataExtractionRules (API 31) is unknown to the API-29 framework-res.apk that aapt v1 reads.
sed -i '/android:dataExtractionRules/d' "$MAN"

rm -f "$T/classes/META-INF/MANIFEST.MF"
EXTRA=$(IFS=:; echo "${P[*]}")
APPRES=(); [ -d "$BASE/src/main/res" ] && APPRES=(-S "$BASE/src/main/res")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MAN" "${APPRES[@]}" "${S[@]}" -I "$FW" \
  -J "$A/gen" -F "$A/resources.ap_" --extra-packages "$EXTRA"

find "$A/gen" -name R.java > "$A/rfiles.txt"
# androidx.core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar (dropped above):
# alias it to the app-namespace lStar index so that code path cannot throw NoSuchFieldError.
xargs sed -i -E 's#(int ColorStateListItem_lStar = ([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar = \2;#' < "$A/rfiles.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$A/rfiles.txt"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MAN
android_resource_apk=$A/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' "$MAN" | head -1 | cut -d'"' -f2)
EOF
echo "android-prep: $(ls "$T"/aar-files/*.aar | wc -l) AARs, $(wc -l < "$A/rfiles.txt") R classes"
