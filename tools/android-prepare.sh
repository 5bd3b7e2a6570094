#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AAR libraries' classes on the class paths,
# makes R classes and the resource apk with Debian's aapt, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-res" "$T/generated-sources/r"

extract() { # aar dir -> classes dir
  local aar=$1 out=$2 tmp
  tmp=$(mktemp -d)
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -s "$tmp/R.txt" ]; then
    local pkg name
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1)
    name=$(basename "$aar" .aar)
    PACKAGES+=("$pkg")
    if [ -d "$tmp/res" ]; then
      rm -rf "$T/aar-res/$name"
      mv "$tmp/res" "$T/aar-res/$name"
      RES_DIRS+=(-S "$T/aar-res/$name")
    fi
  fi
  rm -rf "$tmp"
}

PACKAGES=()
RES_DIRS=()
for aar in "$T"/aar/main/*.aar; do extract "$aar" "$T/classes"; done
# The test folder repeats the main AARs (and older copies that test libraries bring): only the rest.
for aar in "$T"/aar/test/*.aar; do
  base=$(basename "$aar" | sed 's/-[0-9][^-]*\.aar$//')
  compgen -G "$T/aar/main/$base-[0-9]*.aar" > /dev/null || extract "$aar" "$T/test-classes"
done
rm -f "$T"/classes/module-info.class "$T"/classes/META-INF/*.{SF,RSA,DSA} "$T"/test-classes/META-INF/*.{SF,RSA,DSA}

# Debian's framework-res is API 29: drop newer resource folders and attributes, use aapt1's id form.
find "$T/aar-res" -mindepth 2 -maxdepth 2 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
find "$T/aar-res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/ format="\(enum\|flags\)"//' -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_DIRS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
find "$T/generated-sources/r" -name '*.java' > "$T/r-sources.txt"
javac --release 17 -nowarn -d "$T/classes" @"$T/r-sources.txt"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pelrazo.app
CONF
