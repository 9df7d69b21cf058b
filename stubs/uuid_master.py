#!/usr/bin/env python3
"""Stand-in for the UUID master that uuid.UuidMaster reports to (HTTP, port 8010).

It keeps in memory the records it is sent, by Uuid, and prints a line for each one it stores or
changes: insertUuidRecord stores a record, updateUuidRecordVersionB sets a stored record's
Entity_version.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

records = {}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path != '/public/index.php/insertUuidRecord':
            return self.answer(404, {'error': 'no such path'})
        record = self.body()
        records[record['Uuid']] = record
        sys.stdout.write(f'stored {json.dumps(record)}\n')
        self.answer(201, record)

    def do_PUT(self):
        change = self.body()
        record = records.get(change.get('Uuid'))
        if self.path != '/public/index.php/updateUuidRecordVersionB' or record is None:
            return self.answer(404, {'error': 'no such record'})
        record['Entity_version'] = change['Entity_version']
        sys.stdout.write(f'changed {json.dumps(record)}\n')
        self.answer(200, record)

    def body(self):
        return json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')

    def answer(self, status, data):
        payload = json.dumps(data).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


if __name__ == '__main__':
    print('UUID master stand-in on http://127.0.0.1:8010/public/index.php')
    ThreadingHTTPServer(('127.0.0.1', 8010), Handler).serve_forever()
