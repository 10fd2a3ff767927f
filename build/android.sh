#!/usr/bin/env bash
# Android part of the build, run by Maven (pom.xml, generate-sources) with the target folder:
# unpacks the AARs that Maven fetched, their classes into target/classes (on every class path), compiles every
# res/ folder with Debian's aapt2 and links them against framework-res.apk into resources.ap_,
# writing R.java for the app's R packages and every library package.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
res=$target/res-flat
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$res" "$gen" "$target/classes"
packages=com.zalsalix.onedrv:app:app.dph2
overlays=()
for file in "$aar"/*.aar; do
  name=$(basename "$file" .aar)
  dir=$aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$file" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$res/$name.zip"
    overlays+=(-R "$res/$name.zip")
    packages=$packages:$package
  fi
done

app=()
if [ -d "$base/src/main/res" ]; then
  aapt2 compile --dir "$base/src/main/res" -o "$res/app.zip"
  app=(-R "$res/app.zip")
fi
rm -rf "$gen"
mkdir -p "$gen"
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --auto-add-overlay --stable-ids "$base/build/stable-ids.txt" --java "$gen" \
  --extra-packages "$packages" "${overlays[@]}" "${app[@]}"
