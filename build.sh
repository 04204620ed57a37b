#!/bin/sh -e
# Builds the app with Capacitor's Android source and runs its Robolectric test.
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=build/lib
cd build
C=../node_modules/@capacitor/android/capacitor/src/main
for a in lib/*.aar; do unzip -qo $a -d ${a%.aar}; done
aapt2 compile --dir ../src/main/res -o app.zip
aapt2 compile --dir $C/res -o cap.zip
for a in lib/*/; do [ -d $a/res ] && aapt2 compile --dir $a/res -o ${a%/}.zip; done
P=$(for a in lib/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' $a; done | paste -sd:)
aapt2 link -o app.apk -I lib/android-all-*.jar --manifest ../src/main/AndroidManifest.xml --version-name 1.0 \
  -A ../src/main/assets -A $C/assets app.zip cap.zip lib/*.zip --java gen --custom-package com.getcapacitor.android --extra-packages $P
CP=$(ls lib/*.jar lib/*/classes.jar | paste -sd:)
javac -nowarn -d classes -cp $CP $(find ../src $C/java gen -name '*.java')
mkdir -p classes/com/android/tools
echo android_resource_apk=$PWD/app.apk > classes/com/android/tools/test_config.properties
java -cp classes:$CP org.junit.runner.JUnitCore xyz.vellanor.easyspeak.MainActivityTest
