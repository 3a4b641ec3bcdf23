#!/usr/bin/env bash
# Puts the AARs' classes on the class path, compiles the PullToRefresh apklib's sources,
# and runs aapt over the app's and the libraries' resources to make each R class.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/unpacked" "$T/generated-sources/android" "$T/generated-sources/pulltorefresh"
res=(-S src/main/res)
pkgs=()
for a in "$T"/aars/*.aar "$T"/aars/*.apklib; do
  [ -e "$a" ] || continue
  d="$T/unpacked/$(basename "$a")"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    [ -d "$d/src" ] && cp -r "$d/src/." "$T/generated-sources/pulltorefresh/"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$T/classes/META-INF"
extra=$(printf '%s\n' "${pkgs[@]}" | grep . | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/android" \
  --extra-packages "$extra" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.bridalix.kuaishang
PROPS
# The stand-in serves the company registry (api.qianzhan.com, https) with this self-signed key;
# the test JVM trusts it (surefire's argLine: javax.net.ssl.trustStore).
[ -f "$T/standin-tls.p12" ] || keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.qianzhan.com" -ext "SAN=dns:api.qianzhan.com" -storetype PKCS12 \
  -keystore "$T/standin-tls.p12" -storepass standin -keypass standin >/dev/null 2>&1
