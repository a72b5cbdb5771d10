#!/bin/bash
# Test helper: a local git server for the repo stand-in, under the folder given.
# <dir>/sdd1 holds the bare project repositories demo_app and demo_lib and the manifest repository
# (manifests demo-dev.xml and int/demo_int/v1A2B.xml); <dir>/work holds a clone of each;
# <dir>/gitconfig maps git@localhost: onto <dir>/: use it as GIT_CONFIG_GLOBAL.
set -e
mkdir -p "$1"
root=$(cd "$1" && pwd)
cat > "$root/gitconfig" <<CONF
[url "$root/"]
	insteadOf = git@localhost:
[user]
	name = AC test
	email = ac@localhost
[init]
	defaultBranch = master
[advice]
	detachedHead = false
CONF
export GIT_CONFIG_GLOBAL="$root/gitconfig"
publish() {
	git init -q --bare "$root/sdd1/$1"
	git clone -q "$root/sdd1/$1" "$root/work/$1" 2>/dev/null
	(cd "$root/work/$1" && eval "$2" && git add -A && git commit -qm "first $1" && git push -q origin master)
}
publish demo_app 'echo demo app > README'
publish demo_lib 'echo demo lib > README'
manifest='<manifest>
  <remote name="origin" fetch=".."/>
  <default remote="origin" revision="master"/>
  <project name="demo_app" path="packages/apps/Demo"/>
  <project name="demo_lib" path="vendor/demo_lib"/>
</manifest>'
publish manifest.git "mkdir -p int/demo_int && echo '$manifest' > demo-dev.xml && cp demo-dev.xml int/demo_int/v1A2B.xml"
