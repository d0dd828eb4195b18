#!/usr/bin/env bash
# Run by the Maven build (generate-resources): puts the AARs' classes on the class paths, packages the Android
# resources with Debian's aapt, builds the stand-in native library and tells Robolectric where the package is.
# $1: the build directory (target), $2: the project directory.
set -euo pipefail
out=$1
base=$2
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# classes.jar of each AAR: main ones into classes/, the test-only ones into aar-test-classes/ (on the test class path)
for scope in main test; do
	dest=$out/classes
	[ "$scope" = test ] && dest=$out/aar-test-classes
	mkdir -p "$dest"
	for aar in "$out"/aar/$scope/*.aar; do
		[ -e "$aar" ] || continue
		tmp=$(mktemp -d)
		if unzip -oq "$aar" classes.jar -d "$tmp" 2>/dev/null; then
			unzip -oq "$tmp/classes.jar" -d "$dest"
		fi
		rm -rf "$tmp"
	done
done

# resources and assets
mkdir -p "$out/android"
aapt package -f -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" \
	-I "$framework" -F "$out/android/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/android/resources.ap_
android_custom_package=com.lorvozo
PROPS

# the stand-in for the pay SDK's native library
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out/native"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
	"$base/stubs/native/bravitor.c" -o "$out/native/libbravitor.so"
