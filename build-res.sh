#!/bin/bash
# Puts the AARs' classes on the class path and makes R and the resources apk with Debian's aapt.
set -e
T=target; mkdir -p $T/classes $T/gen $T/test-classes/com/android/tools
res=(); pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  [ -f $d/res/values/values.xml ] && sed -i 's/<id name=/<item type="id" name=/g' $d/res/values/values.xml
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/res.apk --extra-packages $extra
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
echo "android_resource_apk=$PWD/$T/res.apk" > $T/test-classes/com/android/tools/test_config.properties
