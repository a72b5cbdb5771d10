#!/bin/sh
# Stand-in for the release-key signing tool: sign_apk.sh signproduct <project> <dir> [logname].
# <dir> is the ac folder of the view. Each image of out/target/product/* is signed into
# out/dist/sign_img/ with the key password of vendor/jrdcom/build/tools/passwd.txt; given a log
# name, the log is also written to perso/ac/log/<logname> of the view, where AC reads it.
if [ "$1" != signproduct ] || [ -z "$3" ]; then
	echo "usage: sign_apk.sh signproduct <project> <dir> [logname]" >&2
	exit 1
fi
view=$(cd "$3/../.." && pwd)
log=/dev/null
if [ -n "$4" ]; then
	mkdir -p "$view/perso/ac/log"
	log="$view/perso/ac/log/$4"
fi
{
	if [ ! -s "$view/vendor/jrdcom/build/tools/passwd.txt" ]; then
		echo "Error: no key password in vendor/jrdcom/build/tools/passwd.txt"
		exit 1
	fi
	mkdir -p "$view/out/dist/sign_img"
	for img in "$view"/out/target/product/*/*.img; do
		case "$img" in *_unsign.img) continue ;; esac
		[ -f "$img" ] || continue
		name=$(basename "$img")
		{ echo "signed with release-keys for $2"; cat "$img"; } > "$view/out/dist/sign_img/$name"
		echo "$name Signed Successfull"
	done
} | tee "$log"
