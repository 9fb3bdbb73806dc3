#!/usr/bin/env bash
# Starts the app: the stand-in servers and the app under Robolectric from the manifest's launcher;
# prints the home screen's texts once it has loaded and saves a screenshot in target/home.png.
set -euo pipefail
cd "$(dirname "$0")/.."
tools/setup.sh
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
