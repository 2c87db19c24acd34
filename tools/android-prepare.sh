#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the AARs' classes where javac
# and surefire look, and compiles the app's resources with theirs into R.java and a resources
# package (target/resources.ap_) that Robolectric loads.
set -eu
target=$1
basedir=$2
cd "$target"
rm -rf aar-x test-aar-classes && mkdir -p aar-x classes test-aar-classes generated-sources/r
res_args=() packages=()
extract() { # $1 the AAR, $2 where its classes go
  local dir=aar-x/$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  if [ "$2" = classes ] && [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    local pkg
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    if [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$" || true)" != 0 ]; then
      packages+=("$pkg")
    fi
  fi
  return 0
}
for aar in aar/main/*.aar; do extract "$aar" classes; done
for aar in aar/test/*.aar; do
  [ -f "aar/main/$(basename "$aar")" ] || extract "$aar" test-aar-classes
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$basedir/src/main/res" "${res_args[@]}" \
  -A "$basedir/src/main/assets" \
  --custom-package com.weltador.deb.photocollage_smartgrids --extra-packages "$extra" \
  --min-sdk-version 21 --target-sdk-version 34 \
  -J generated-sources/r -F resources.ap_
