#!/usr/bin/env python3
"""Stand-in for the Infection registration server (http://registration.example/register.php, a host that
cannot be had here). Python 3, standard library only.

It answers GET /register.php?data=<string>: the string is the one RegistrationData.toDataString() makes
(Base64 with '+' written as '-', of a zip with the entry "regdata" holding an int count and writeUTF
key/value pairs). It decodes it, appends the properties as one JSON line to the record file and answers
with the line the registration panel waits for: <!-- REGISTRATION RECORDED -->. Data it cannot decode
gets a 400 answer without that line.

Start:  python3 stubs/registration/registration_server.py [PORT] [RECORD_FILE]
        (defaults 8765 and registrations.jsonl in the current directory; listens on localhost)
Point the platform at it with the system property (or instance property)
        -Dinfection.registration.url=http://localhost:8765/register.php?data=
"""
import base64
import io
import json
import struct
import sys
import zipfile
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlsplit, parse_qs

RECORDED = "<!-- REGISTRATION RECORDED -->"


def read_utf(buf, pos):
    """Reads one DataOutputStream.writeUTF string (modified UTF-8) at pos."""
    (length,) = struct.unpack(">H", buf[pos:pos + 2])
    raw = buf[pos + 2:pos + 2 + length].replace(b"\xc0\x80", b"\x00")
    text = raw.decode("utf-8", "surrogatepass").encode("utf-16", "surrogatepass").decode("utf-16")
    return text, pos + 2 + length


def decode_registration(data):
    """Decodes a RegistrationData string into a dict."""
    raw = base64.b64decode(data.replace("-", "+"), validate=True)
    with zipfile.ZipFile(io.BytesIO(raw)) as zf:
        names = zf.namelist()
        if not names or names[0] != "regdata":
            raise ValueError("invalid zip entry")
        buf = zf.read("regdata")
    (count,) = struct.unpack(">i", buf[0:4])
    pos, props = 4, {}
    for _ in range(count):
        key, pos = read_utf(buf, pos)
        value, pos = read_utf(buf, pos)
        props[key] = value
    return props


class Handler(BaseHTTPRequestHandler):
    record_file = "registrations.jsonl"

    def do_GET(self):
        url = urlsplit(self.path)
        values = parse_qs(url.query).get("data")
        try:
            if url.path != "/register.php" or not values:
                raise ValueError("no data")
            props = decode_registration(values[0])
        except Exception as e:
            self.answer(400, "<html><body>Registration refused: %s</body></html>\n" % e)
            return
        with open(self.record_file, "a", encoding="utf-8") as f:
            f.write(json.dumps(props, sort_keys=True) + "\n")
        self.answer(200, "<html><body>\n%s\nThank you, %s.\n</body></html>\n"
                    % (RECORDED, props.get("firstName", "")))

    def answer(self, code, text):
        body = text.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "text/html; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    if len(sys.argv) > 2:
        Handler.record_file = sys.argv[2]
    server = HTTPServer(("localhost", port), Handler)
    print("Registration stand-in on http://localhost:%d/register.php?data=" % port, flush=True)
    server.serve_forever()
