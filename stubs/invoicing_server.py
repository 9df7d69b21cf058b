#!/usr/bin/env python3
"""Stand-in for the invoicing server's REST API that renmeRel talks to (HTTPS, port 8443, /api/v1).

It keeps in memory the products and clients it is sent, answers {"data": ...} from them and prints
a line for each record it stores, changes or deletes. Its certificate is self-signed, made with
openssl when it starts; ApiConnector accepts any certificate.
"""
import itertools
import json
import re
import ssl
import subprocess
import sys
import tempfile
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

records = {'products': {}, 'clients': {}}
ids = {kind: itertools.count(1) for kind in records}
PATH = re.compile(r'/api/v1/(products|clients)(?:/(\d+))?(?:\?updated_at=(\d+))?')


def log(what, kind, record):
    sys.stdout.write(f'{what} {kind} {json.dumps(record)}\n')


class Handler(BaseHTTPRequestHandler):
    def handle_one(self, method):
        match = PATH.fullmatch(self.path)
        if not match:
            return self.answer(404, {'error': 'no such path'})
        kind, key, since = match.group(1), match.group(2), match.group(3)
        table = records[kind]
        if key is None and method == 'GET':
            return self.answer(200, [r for r in table.values() if r['updated_at'] >= int(since or 0)])
        if key is None and method == 'POST':
            record = dict(self.body(), id=next(ids[kind]), updated_at=int(time.time()))
            table[record['id']] = record
            log('stored', kind, record)
            return self.answer(200, record)
        record = table.get(int(key)) if key else None
        if record is None or method == 'POST':
            return self.answer(404, {'error': 'no such record'})
        if method == 'PUT':
            record.update(self.body(), id=record['id'], updated_at=int(time.time()))
            log('changed', kind, record)
        elif method == 'DELETE':
            del table[record['id']]
            log('deleted', kind, record)
        return self.answer(200, record)

    def body(self):
        return json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')

    def answer(self, status, data):
        payload = json.dumps({'data': data}).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def do_GET(self):
        self.handle_one('GET')

    def do_POST(self):
        self.handle_one('POST')

    def do_PUT(self):
        self.handle_one('PUT')

    def do_DELETE(self):
        self.handle_one('DELETE')


if __name__ == '__main__':
    folder = tempfile.mkdtemp()
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '365',
                    '-subj', '/CN=localhost', '-keyout', folder + '/key.pem', '-out', folder + '/cert.pem'],
                   check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(folder + '/cert.pem', folder + '/key.pem')
    server = ThreadingHTTPServer(('127.0.0.1', 8443), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print('invoicing server stand-in on https://127.0.0.1:8443/api/v1')
    server.serve_forever()
