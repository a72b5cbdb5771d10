#!/bin/sh
# Stand-in for the release-key signing of a combined system image:
# releasekeyForCombine.sh <keyword> <product> <view> <password> signs system.img in place.
img="$3/out/target/product/$2/system.img"
if [ ! -f "$img" ] || [ -z "$4" ]; then
	echo "Error: no $img or no password" >&2
	exit 1
fi
{ echo "signed with release-keys for $1"; cat "$img"; } > "$img.signed" && mv "$img.signed" "$img"
echo "system.img Signed Successfull"
