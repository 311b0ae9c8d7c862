#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# has put every AAR into target/aar. Needs: aapt, android-framework-res, unzip, gcc (Debian).
#   AAR classes.jar (+ libs/*.jar)  -> target/classes         (so javac, kotlinc, surefire see them)
#   app res + AAR res -> aapt v1    -> target/generated-sources/r (R.java for the app and every AAR package)
#                                      target/app.ap_           (resources.arsc + compiled xml + src/main/assets, for Robolectric)
#   src/main/cpp/native-lib.c -> gcc           -> target/native/libnative-lib.so
#   target/test-classes/com/android/tools/test_config.properties (tells Robolectric where the above are)
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk   # API 29, the newest framework aapt v1 can read
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/native $T/test-classes/com/android/tools

S=() P=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $T/classes/META-INF/versions $T/classes/module-info.class

# AAR res is written for aapt2; these rewrites say the same thing in aapt v1's dialect
find $T/aar-x -path '*/res/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?#<attr name="\2"#g' \
  -e 's#<dimen name="([^"]+)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
find $T/aar-x -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

# framework attrs newer than API 29 that AAR res names (android:lStar, API 31), at their public ids
aapt package -f -x -M src/main/aapt-shim/AndroidManifest.xml -S src/main/aapt-shim/res -F $T/android-shim.apk

aapt package -f -m --auto-add-overlay -A src/main/assets \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I $FW -I $T/android-shim.apk \
  -J $T/generated-sources/r -F $T/app.ap_ > $T/aapt.log 2>&1 || { cat $T/aapt.log >&2; exit 1; }

# AAR classes use their own <package>.R: one full R for the app, and for each AAR package an R
# whose nested classes extend the app's (the JVM finds static fields in superclasses)
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
AR=$T/generated-sources/r/${APP//.//}/R.java
sed -i 's/public static final class /public static class /' "$AR"
TYPES=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$AR")
for p in "${P[@]}"; do
  [ "$p" = "$APP" ] && continue
  mkdir -p $T/generated-sources/r/${p//.//}
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP.R.$t {}"; done
    echo "}"; } > $T/generated-sources/r/${p//.//}/R.java
done

gcc -shared -fPIC -o $T/native/libnative-lib.so src/main/cpp/native-lib.c

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
