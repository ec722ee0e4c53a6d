#!/usr/bin/env bash
# Starts the ad server stand-in, then the MIDlet in MicroEmulator's window at 240x320.
# Pictures for "From Gallery" go into ~/.microemulator/filesystem/c/photos/ (file:///c/photos/);
# CAMERA_PICTURE names the file the stand-in camera gives as its snapshot.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p "$HOME/.microemulator/filesystem/c/photos"
java -cp target/classes adserver.AdServer 8765 &
ADS=$!
trap 'kill $ADS' EXIT
java -cp "target/classes:$(cat target/classpath.txt)" \
  -Dsupports.video.capture=true -Dvideo.snapshot.encodings="encoding=jpeg encoding=png" \
  -Dfileconn.dir.photos=file:///c/photos/ \
  -Dcamera.snapshot="${CAMERA_PICTURE:-src/main/resources/images/0.jpg}" \
  org.microemu.app.Main --resizableDevice 240 320 --appclassloader system \
  --impl org.microemu.cldc.file.FileSystem --propertiesjad PhotoPuzzle.jad app.StartMidlet
