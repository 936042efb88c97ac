#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes into target/classes, and compiles src/main/res with each AAR's
# res/ through Debian's aapt into target/resources.ap_ (with src/main/assets) and the R classes.
set -euo pipefail
base=$1; target=$2
aars=$target/aar; out=$target/aar-x; gen=$target/generated-sources/aapt
mkdir -p "$out" "$gen" "$target/classes" "$target/tmp"
res_args=(); pkgs=(androidx.media com.vallezo.android.sdk.mc)
for a in "$aars"/*.aar; do
  n=$(basename "$a" .aar); d=$out/$n
  if [ ! -f "$d/.done" ] || [ "$a" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/classes" && rm -rf "$target/classes/META-INF"
    # aapt v1 knows <item type="id">, not the newer <id> tag
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
if [ -f "$target/test-aar/test-monitor.aar" ]; then
  unzip -q -o "$target/test-aar/test-monitor.aar" classes.jar -d "$target/test-aar"
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" -J "$gen" --extra-packages "$extra"
