#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied (one folder each) and puts their classes on
# the classpath. With a framework apk given, also runs aapt over the app's resources and the AARs'
# res folders: it writes R to target/generated-sources/r and the resource table to target/app.ap_.
# usage: aars.sh AAR_DIR CLASSES_DIR [FRAMEWORK_APK TARGET_DIR BASE_DIR]
set -e
aars=$1 classes=$2 framework=$3 target=$4 base=$5
mkdir -p "$classes"
res_args=() packages=()
for aar in "$aars"/*/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qqo "$jar" -d "$classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
[ -n "$framework" ] || exit 0
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I "$framework" ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
