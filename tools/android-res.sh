#!/usr/bin/env bash
# Does what the Android Gradle plugin does for this Maven build, with Debian's aapt:
#   main: unpacks the AARs that Maven listed in target/aars-main.txt, puts their classes into
#         target/classes and links the app's res/ with theirs into target/talvaria.ap_ and R.java
#         (one R for the app and one for each library package).
#   test: puts the classes of the test-only AARs into target/test-classes and points Robolectric
#         at the linked resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = list file, $2 = class dir; prints each unpacked AAR dir
  { tr ":" "\n" < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    dir="$T/aars/$(basename "$aar" .aar)"
    [ -d "$dir" ] || { mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"; }
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$2"
    done
    echo "$dir"
  done
}

if [ "$1" = test ]; then
  main_list=$(tr ':' '\n' < $T/aars-main.txt)
  tr ':' '\n' < $T/aars-test.txt | grep -vxF "$main_list" | paste -sd: > $T/aars-test-only.txt || true
  mkdir -p $T/test-classes/com/android/tools
  unpack $T/aars-test-only.txt $T/test-classes > /dev/null
  echo "android_resource_apk=$PWD/$T/talvaria.ap_" > $T/test-classes/com/android/tools/test_config.properties
  exit 0
fi

mkdir -p $T/classes $T/generated-sources/r
res_args=(-S src/main/res)
packages=()
for dir in $(unpack $T/aars-main.txt $T/classes); do
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name="x"/> nor a format on an android: attr, both aapt2 forms.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# framework-res (API 29) lacks android:lStar (API 31), which androidx.core uses, and the
# "microphone" service type (API 30) that the manifest uses: a tiny extra "android" package,
# searched first, declares both with their public ids.
extra=$T/android-extra
mkdir -p $extra/res/values
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $extra/AndroidManifest.xml
cat > $extra/res/values/attrs.xml <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
  <attr name="foregroundServiceType"><flag name="microphone" value="0x80"/></attr>
  <public type="attr" name="foregroundServiceType" id="0x01010599"/>
</resources>
XML
aapt package -f -x -M $extra/AndroidManifest.xml -S $extra/res -F $T/android-extra.apk

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $T/android-extra.apk -I $FRAMEWORK \
  "${res_args[@]}" -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/talvaria.ap_
