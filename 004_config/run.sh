#!/bin/bash
# Starts ZooKeeper (the zookeeper jar's own server) on 127.0.0.1:2181 in the background unless one
# already answers there, then runs ConfigService once against it: bash 004_config/run.sh
set -e
cd "$(dirname "$0")"
DIR=$(pwd)
mvn -B -q compile org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="$DIR/target/classes:$(cat target/classpath.txt)"
if ! (exec 3<>/dev/tcp/127.0.0.1/2181) 2>/dev/null; then
    printf 'tickTime=2000\ndataDir=%s\nclientPort=2181\nclientPortAddress=127.0.0.1\n' "$(mktemp -d)" > target/zoo.cfg
    nohup java -cp "$CP" org.apache.zookeeper.server.ZooKeeperServerMain target/zoo.cfg > target/zookeeper.log 2>&1 &
    echo $! > target/zookeeper.pid
    echo "ZooKeeper started on 127.0.0.1:2181, pid $(cat target/zookeeper.pid), log $DIR/target/zookeeper.log"
fi
# ConfigService connects to zookeeper1:2181 and reads configScripts beside its working directory.
# ZooKeeper's and Curator's own log lines are kept to errors, so ConfigService's stand out.
printf '127.0.0.1 zookeeper1\n127.0.0.1 localhost\n' > target/hosts
cd target
java -Djdk.net.hosts.file="$DIR/target/hosts" -Dorg.slf4j.simpleLogger.log.org.apache=error -cp "$CP" com.star.common.config.ConfigService
