#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied the AARs
# to target/aar-files/main (compile+runtime scope) and target/aar-files/all (every scope).
#   1. aapt: app res/ + every AAR's res/ -> R.java for the app package and every library package,
#      and the binary resource package target/resources.ap_ (with the app's assets/)
#   2. classes.jar (+ libs/*.jar) of every main AAR -> target/classes; of test-only AARs -> target/test-classes
#   3. target/test-classes/com/android/tools/test_config.properties for Robolectric (binary resources)
# Needs Debian's packages: apt-get install -y aapt android-framework-res
set -euo pipefail
base=$1 target=$2 pkg=$3 fw=$4 aapt=${5:-aapt}
command -v "$aapt" >/dev/null || { echo "ERROR: $aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "ERROR: $fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

main_aars=$target/aars/main       # compile/runtime-scope AARs, unzipped
test_aars=$target/aars/test       # test-scope-only AARs (androidx.test:monitor ...), unzipped
unpack() { # $1 = dir of .aar files, $2 = destination; AARs are zip files: the JDK's jar tool unzips them
  local f n
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    [ "$2" = "$test_aars" ] && [ -f "$target/aar-files/main/$n.aar" ] && continue
    if [ ! -d "$2/$n" ] || [ "$f" -nt "$2/$n" ]; then
      rm -rf "$2/$n"; mkdir -p "$2/$n"; (cd "$2/$n" && jar xf "$f")
    fi
  done
}
unpack "$target/aar-files/main" "$main_aars"
unpack "$target/aar-files/all" "$test_aars"
gen=$target/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

extract_jars() { # $1 = unpacked AAR dir, $2 = destination classes dir
  local j stamp="$2/.aar-stamps/$(basename "$1")"   # stamps live in the destination: wiped with it
  [ -f "$stamp" ] && [ "$stamp" -nt "$1" ] && return 0
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$2" && jar xf "$j")
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  mkdir -p "$2/.aar-stamps" && touch "$stamp"
}

res_args=()
extra=()
for d in "$main_aars"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  lpkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    [ -n "$lpkg" ] && [ "$lpkg" != "$pkg" ] && extra+=("$lpkg")
  fi
  extract_jars "$d" "$target/classes"
done
for d in "$test_aars"/*/; do
  d=${d%/}
  [ -d "$d" ] || continue
  extract_jars "$d" "$target/test-classes"
done

extra_pkgs=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

set -x
"$aapt" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra_pkgs" \
  -J "$gen" \
  -F "$target/resources.ap_"
set +x

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$pkg
PROPS
echo "android-prepare: $(find "$gen" -name R.java | wc -l) R.java files, $(ls "$main_aars" | wc -l) AARs"
