#!/bin/sh
# Runs Maven 3.9.9 (Tycho 4 needs it) with the given arguments. When it is not yet in the user's Maven folder,
# the machine's own Maven fetches it there by its coordinates, from outside the reactor (Maven 3.8 cannot load Tycho 4).
set -e
W=${MAVEN_USER_HOME:-$HOME/.m2}/wrapper
if [ ! -f "$W/apache-maven-3.9.9/bin/mvn" ]; then
  (cd "${TMPDIR:-/tmp}" && mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:unpack \
    -Dartifact=org.apache.maven:apache-maven:3.9.9:tar.gz:bin -DoutputDirectory="$W" -Dmdep.overWriteReleases=true)
fi
exec "$W/apache-maven-3.9.9/bin/mvn" "$@"
