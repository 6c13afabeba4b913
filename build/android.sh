#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the androidx AARs that Maven copied into target/aar:
# their classes go onto the class paths, their res/ into one aapt run beside the app's own res/,
# manifest and assets; then tells Robolectric where the manifest and the resource table are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/aapt
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/aapt $t/test-classes/com/android/tools
res=()
pkgs=()
for aar in $t/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=$t/aar-x/$(basename "$aar" .aar)
  unzip -oq "$aar" -d "$dir"
  out=$t/classes
  [ "$scope" = test ] && out=$t/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -oq "$jar" -d $out
  done
  [ "$scope" = test ] && continue
  if [ -d "$dir/res" ]; then
    # Two forms that only aapt2 reads: <id name="x"/>, and a format on an android: attr inside
    # declare-styleable.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J $t/generated-sources/aapt --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/app.ap_
# The app's own R is the committed src/main/java/com/eltelix/monitor/R.java.
rm $t/generated-sources/aapt/com/eltelix/monitor/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.eltelix.monitor
PROPS
