"""Stand-in for the RenraTix web API, which can't be reached here.

Run: python3 stubs/api_server.py [PORT]   (0, the default, takes a free port)
It listens on 127.0.0.1 and prints one line, `listening on <base URL>`, once it accepts; the app is pointed
at that base URL by the Java system property renratix.base_url. It answers the calls the app makes
(RegisterUser, ValidateUser, GetMasters) from the users, articles, pages and complaints in api_data.json
beside it, keeps the users who register in memory, and serves the files of media/ for the articles.
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
API_PATH = '/RenraTix/api/Admin/'
MEDIA_PATH = '/media/'
USER_FIELDS = ('seqId', 'name', 'emailAddress', 'mobileNo')
ARTICLE_LIST_FIELDS = ('articleID', 'title', 'description', 'thumbPath', 'addedOn')

with open(os.path.join(HERE, 'api_data.json')) as data_file:
    DATA = json.load(data_file)
users = DATA['users']
users_lock = threading.Lock()


def answer(message, objresult=None):
    return {'message': message, 'objresult': objresult}


def public(user):
    return {field: user[field] for field in USER_FIELDS}


def register_user(body):
    mobile = body.get('mobileNo', '')
    with users_lock:
        if any(user['mobileNo'] == mobile for user in users):
            return answer('Mobile number %s is already registered' % mobile)
        user = {'seqId': max(user['seqId'] for user in users) + 1, 'name': body.get('name', ''),
                'emailAddress': body.get('emailAddress', ''), 'mobileNo': mobile,
                'password': body.get('password', '')}
        users.append(user)
    return answer('Success', public(user))


def validate_user(body):
    with users_lock:
        user = next((user for user in users if user['mobileNo'] == body.get('username')), None)
    if user is None:
        return answer('Mobile number is not registered')
    if user['password'] != body.get('password'):
        return answer('Wrong password')
    return answer('Success', {'loginUser': [public(user)]})


def media_url(media_base, name):
    return media_base + name if name else ''


def article(row, media_base, fields=None):
    result = {field: row[field] for field in (fields or row)}
    for field in ('thumbPath', 'videoPath'):
        if field in result:
            result[field] = media_url(media_base, result[field])
    return result


def get_masters(query, media_base):
    filter_id, type_id, user_id = (query.get(name, [''])[0] for name in ('FilterId', 'TypeId', 'UserID'))
    if type_id == '2':
        key, rows = 'articles', [article(row, media_base, ARTICLE_LIST_FIELDS) for row in DATA['articles']]
    elif type_id == '3':
        key, rows = 'articles', [article(row, media_base) for row in DATA['articles']
                                 if str(row['articleID']) == filter_id]
    elif type_id == '4':
        key, rows = 'menuDescription', [row for row in DATA['pages'] if str(row['menuID']) == filter_id]
    elif type_id == '5':
        key, rows = 'complaints', [{field: value for field, value in row.items() if field != 'userId'}
                                   for row in DATA['complaints'] if str(row['userId']) == user_id]
    else:
        return answer('Unknown TypeId %s' % type_id)
    if not rows:
        return answer('No records found')
    return answer('Success', {key: rows})


class Handler(BaseHTTPRequestHandler):

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, result):
        self.send(status, 'application/json; charset=utf-8', json.dumps(result).encode('utf-8'))

    def do_POST(self):
        url = urlsplit(self.path)
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length) if length else b''
        try:
            body = json.loads(raw) if raw else {}
        except ValueError:
            return self.send_json(400, answer('The body is not JSON'))
        method = url.path[len(API_PATH):] if url.path.startswith(API_PATH) else None
        media_base = 'http://%s:%d%s' % (self.server.server_address + (MEDIA_PATH,))
        if method == 'RegisterUser':
            self.send_json(200, register_user(body))
        elif method == 'ValidateUser':
            self.send_json(200, validate_user(body))
        elif method == 'GetMasters':
            self.send_json(200, get_masters(parse_qs(url.query), media_base))
        else:
            self.send_json(404, answer('No such method'))

    def do_GET(self):
        path = urlsplit(self.path).path
        name = os.path.basename(path)
        file_path = os.path.join(HERE, 'media', name)
        if not path.startswith(MEDIA_PATH) or not os.path.isfile(file_path):
            return self.send_json(404, answer('No such file'))
        content_type = 'image/png' if name.endswith('.png') else 'video/mp4'
        with open(file_path, 'rb') as media:
            self.send(200, content_type, media.read())


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('listening on http://127.0.0.1:%d%s' % (server.server_address[1], API_PATH), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
