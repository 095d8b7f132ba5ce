#!/bin/bash
# Starts the mod in the stand-in's launcher: bash run.sh WORLD_FOLDER [FLAT_SETTINGS] < input.txt
# FLAT_SETTINGS (for a new world): a biome id, or the game's superflat text "LAYERS;BIOME".
# Builds the stand-in (with the launcher) and the mod first; build messages go to standard error.
# The stand-in's jar is also the Java agent that applies the mod's mixins, as Fabric Loader does.
set -e
world=$(realpath -m "${1:-world}")
cd "$(dirname "$0")"
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* 2>/dev/null | head -1)
    export JAVA_HOME
fi
mvn -B -q -f stubs/pom.xml install -DskipTests 1>&2
mvn -B -q compile org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=provided 1>&2
exec "$JAVA_HOME/bin/java" -javaagent:stubs/target/host-stubs-26.1-stub.jar -cp "target/classes:$(cat target/classpath.txt)" net.fabricmc.loader.impl.launch.Main "$world" "${@:2}"
