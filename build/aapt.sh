#!/usr/bin/env bash
# Unpacks every AAR dependency, puts its classes.jar (+ libs/*.jar) on the class path
# (runtime AARs -> target/classes, test-only AARs -> target/test-classes), and runs
# Debian's aapt (v1) over src/main/res + every AAR's res/, generating R.java for the app
# package and every library package, plus the resources apk Robolectric loads.
# usage: aapt.sh <project basedir>   (expects target/aar/main.txt and target/aar/all.txt
# written by maven-dependency-plugin:build-classpath, ':'-separated, in dependency order)
set -euo pipefail
base=$1; out=${2:-$base/target}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
gen=$out/generated-sources/r
x=$out/aar/x
rm -rf "$x" "$gen" "$out/aapt"
mkdir -p "$x" "$gen" "$out/aapt/assets" "$out/classes" "$out/test-classes"

IFS=: read -ra main <<<"$(cat "$out/aar/main.txt")"
IFS=: read -ra all <<<"$(cat "$out/aar/all.txt")"
[[ -d $base/src/main/assets ]] && cp -r "$base/src/main/assets/." "$out/aapt/assets/"

res_args=(); pkgs=(); i=0
for aar in "${all[@]}"; do
  [[ -n $aar ]] || continue
  i=$((i+1)); d=$x/$(printf %02d $i)-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  dest=$out/test-classes
  for m in "${main[@]}"; do [[ $m == "$aar" ]] && { dest=$out/classes; break; }; done
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [[ -f $j ]] || continue
    unzip -q -o "$j" -d "$dest"
  done
  [[ $dest == "$out/classes" ]] || continue          # test-only AARs: classes only
  [[ -d $d/res && -n $(ls -A "$d/res") ]] && res_args+=(-S "$d/res")
  [[ -d $d/assets ]] && cp -rn "$d/assets/." "$out/aapt/assets/"   # first one wins
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)
assets=(); [[ -n $(ls -A "$out/aapt/assets") ]] && assets=(-A "$out/aapt/assets")

# aapt v1: the first -S wins on a clash, so app res first, then AARs consumer-before-dependency.
"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$gen" --extra-packages "$extra" \
  -F "$out/aapt/resources.ap_"
echo "aapt.sh: $i AARs, ${#res_args[@]} res args, R for $(echo "$extra" | tr : '\n' | wc -l) library packages"
