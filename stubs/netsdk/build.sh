#!/bin/sh
# Builds the camera SDK stand-in stubs/netsdk/lib/libnetsdk.so; its login defaults are application.yml's
# cameraUser and cameraPassword.
set -e
here=$(cd "$(dirname "$0")" && pwd)
yml="$here/../../src/main/resources/application.yml"
user=$(sed -n 's/^cameraUser: *//p' "$yml")
password=$(sed -n 's/^cameraPassword: *//p' "$yml")
mkdir -p "$here/lib"
gcc -shared -fPIC -O2 -Wall -pthread -DDEFAULT_USER="\"$user\"" -DDEFAULT_PASSWORD="\"$password\"" \
    -o "$here/lib/libnetsdk.so" "$here/netsdk.c"
