#!/bin/bash
# Unpacks the AARs Maven copied, links the resources with aapt into R.java and resources.ap_,
# writes Robolectric's test_config.properties and builds native-lib. Run by the pom.
set -e
T=$1; JH=$2; B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
X=$T/aar/x
mkdir -p $X $T/classes $T/test-classes $T/generated-sources/r $T/native
unpack() { # aar, classes dir
  local d=$X/$(basename $1 .aar)
  if [ ! -d $d ]; then
    mkdir -p $d && unzip -q -o $1 -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -q -o $j -d $2 -x 'META-INF/*' >/dev/null 2>&1 || true; done
  fi
  return 0
}
RES=(); PKGS=()
for a in $T/aar/main/*.aar; do
  unpack $a $T/classes
  d=$X/$(basename $a .aar)
  [ -d $d/res ] && RES+=(-S $d/res)
  if [ -s $d/R.txt ]; then PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
done
for a in $T/aar/test/*.aar; do
  [ -f $T/aar/main/$(basename $a) ] || unpack $a $T/test-classes
done
mkdir -p $B/src/main/assets
aapt package -f -m --auto-add-overlay -M $B/src/main/AndroidManifest.xml -I $FW -S $B/src/main/res "${RES[@]}" \
  -A $B/src/main/assets --extra-packages $(IFS=:; echo "${PKGS[*]}") -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.garrilio.split.dual.screen.nb
P
gcc -shared -fPIC -O2 -I$JH/include -I$JH/include/linux $B/src/main/cpp/native-lib.c -o $T/native/libnative-lib.so
