# Stand-in for the Android build set-up (source build/envsetup.sh): defines choosecombo and lunch.
choosecombo() {
	echo "choosecombo $*"
}
lunch() {
	export TARGET_PRODUCT="${1%-*}"
	export TARGET_BUILD_VARIANT="${1##*-}"
	echo "TARGET_PRODUCT=$TARGET_PRODUCT TARGET_BUILD_VARIANT=$TARGET_BUILD_VARIANT"
}
