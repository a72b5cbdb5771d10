#!/bin/sh
# Stand-in for the script that unmounts the product's system image before a clean:
# umount_system.sh <product> <view> <password>. Nothing is mounted here: it says what it would unmount.
echo "umount $2/out/target/product/$1/system (nothing mounted)"
