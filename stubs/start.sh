#!/usr/bin/env bash
# Brings up on this machine all that the back end needs: MariaDB and RabbitMQ from Debian's
# packages with the schema and the broker's user, exchange and queue, and the two stand-ins of
# this folder (the invoicing server and the UUID master). What already runs is left as it is.
set -euo pipefail
cd "$(dirname "$0")/.."
export PATH="$PATH:/usr/sbin:/sbin"

missing=""
command -v mysqld_safe >/dev/null || missing="$missing mariadb-server"
command -v rabbitmqctl >/dev/null || missing="$missing rabbitmq-server"
command -v openssl >/dev/null || missing="$missing openssl"
command -v python3 >/dev/null || missing="$missing python3"
if [ -n "$missing" ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_for() { for _ in $(seq 120); do listening "$1" && return 0; sleep 1; done; echo "port $1 did not open" >&2; return 1; }

if ! mysqladmin ping --silent >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	nohup mysqld_safe >/tmp/backend-mariadb.log 2>&1 &
	wait_for 3306
	for _ in $(seq 30); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mysql < src/main/resources/schema.sql

if ! listening 5672; then
	rabbitmq-plugins enable --offline rabbitmq_management >/dev/null
	rabbitmq-server -detached
	wait_for 5672
	rabbitmqctl await_startup >/dev/null
	rabbitmqctl import_definitions "$PWD/stubs/rabbitmq-definitions.json" >/dev/null
	for _ in $(seq 30); do rabbitmqctl list_queues -q name | grep -qx facturatie-queue && break; sleep 1; done
fi

listening 8443 || nohup python3 -u stubs/invoicing_server.py >/tmp/backend-invoicing.log 2>&1 &
listening 8010 || nohup python3 -u stubs/uuid_master.py >/tmp/backend-uuid-master.log 2>&1 &
wait_for 8443
wait_for 8010
echo "MariaDB, RabbitMQ, the invoicing server and the UUID master are up."
