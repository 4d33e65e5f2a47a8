#!/usr/bin/env bash
# Starts the app under Robolectric (see README): prints the visible views of the launcher
# activity and, where Robolectric's native graphics exist (Linux x86_64), writes target/start.png.
cd "$(dirname "$0")/.."
mode=LEGACY
[ "$(uname -s)-$(uname -m)" = "Linux-x86_64" ] && mode=NATIVE
exec mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dgraphics.mode=$mode "$@"
