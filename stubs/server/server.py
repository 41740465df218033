#!/usr/bin/env python3
"""Stand-in for the app's server (Python 3 standard library only).

It serves every call the app makes on its four .example hosts, on 127.0.0.1:80 (http) and
127.0.0.1:443 (https, the self-signed certificate made by make-cert.sh). It keeps what it is
sent (accounts, records, uploaded files) and computes each answer from that. Its licence
check always refuses.

    python3 server.py --dir DIR [--accounts ACCOUNTS.json] [--until-stdin-closes]

DIR holds key.pem and cert.pem (make-cert.sh DIR); uploaded files are stored in DIR/data by
their basename. ACCOUNTS.json seeds accounts to sign in with: a list of objects with "email",
"password" (plain; hashed here as the app does) and optionally "user_id", "verified",
"center_owner", "center_customer", "center_has_access", "sports" (sport ids, default [1]).
GET http://localhost/stand-in/state lists what it holds.
"""
import argparse
import hashlib
import json
import os
import re
import secrets
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

# As the app's PasswordEncryption: PBKDF2 with HMAC-SHA1, 20000 iterations, 160-bit key.
ITERATIONS, KEY_BYTES, SALT_BYTES = 20000, 20, 16

# URLs the code does not give, chosen beside their nearest siblings: the licence check beside
# the sign-in, the last-login record beside the audit record, the uploads for users who are
# not center users in apps/running/ beside the center_running ones, and the run-result
# uploads beside the raw-signal ones.
LICENCE = "www.runportal.example/apps/volley/check_licence.php"
LAST_LOGIN = "www.data-host.example/apps/volley/last_login.php"
UPLOADS = ["www.data-host.example/apps/%s/%s.php" % (folder, name)
           for folder in ("center_running", "running")
           for name in ("upload_back", "upload_foot_right", "upload_foot_left",
                        "upload_back_data", "upload_foot_right_data", "upload_foot_left_data",
                        "upload_back_map", "upload_right_map", "upload_left_map")]
UPLOADS.append("www.data-host.example/apps/running/upload_picture.php")

lock = threading.Lock()
state = {"accounts": {}, "records": [], "uploads": []}
data_dir = "."


def java_bytes(text):
    """The bytes of Java's Arrays.toString(byte[]), e.g. "[12, -3]"."""
    return bytes(int(v) & 0xFF for v in text.strip("[]").split(",") if v.strip())


def java_text(data):
    return "[" + ", ".join(str(b - 256 if b > 127 else b) for b in data) + "]"


def password_hash(password, salt):
    return java_text(hashlib.pbkdf2_hmac("sha1", password.encode("utf-8"), salt, ITERATIONS, KEY_BYTES))


def add_account(email, password_text, salt_text, newsletter="0", **flags):
    accounts = state["accounts"]
    user_id = flags.pop("user_id", None) or max([a["user_id"] for a in accounts.values()] + [0]) + 1
    account = {"user_id": user_id, "password": password_text, "passsalt": salt_text,
               "newsletter": newsletter, "verified": True, "center_owner": False,
               "center_customer": False, "center_has_access": True, "sports": [1]}
    account.update(flags)
    accounts[email] = account


def user_exists(user_id):
    return any(str(a["user_id"]) == user_id for a in state["accounts"].values())


def sign_in(p):
    account = state["accounts"].get(p.get("email"))
    if account is None:
        return {"success": False, "wrong_email": True}
    if password_hash(p.get("password", ""), java_bytes(account["passsalt"])) != account["password"]:
        return {"success": False, "wrong_password": True}
    if not account["verified"]:
        return {"success": False, "email_unverified": True}
    if account["center_owner"]:
        return {"success": False, "center_owner": True}
    if account["center_customer"] and not account["center_has_access"]:
        return {"success": False, "center_has_access": False}
    if int(p.get("sport_id", "1")) not in account["sports"]:
        return {"success": False, "sport_access": False}
    reply = {"success": True, "user_id": account["user_id"]}
    if account["center_customer"]:  # a plain user gets no center_customer key
        reply["center_customer"] = True
    return reply


def email_exists(p):
    return {"exists": p.get("username") in state["accounts"]}


def insert_login_details(p):
    if p.get("username") in state["accounts"] or "password" not in p:
        return {"success": 0}
    add_account(p["username"], p["password"], p["passsalt"], p.get("newsletter", "0"))
    # No verification mail is sent here, so the new account counts as verified.
    return {"success": 1}


def licence(p):
    # No licence is ever held here: the check always refuses.
    return {"success": True, "is_pro_license": 0, "ver_web": False, "ver_web_expiration": ""}


def record(name):
    def handle(p):
        state["records"].append(dict(p, call=name))
        return {"success": user_exists(p.get("user_id"))}
    return handle


CALLS = {
    "www.runportal.example/apps/volley/user_login.php": sign_in,
    "www.sportapp.example/apps/volley/user_login.php": sign_in,
    "backend.example/app/email_exists.php": email_exists,
    "backend.example/app/insert_login_details.php": insert_login_details,
    LICENCE: licence,
    "www.data-host.example/apps/volley/audit_uploaded_file.php": record("audit_uploaded_file"),
    "www.data-host.example/apps/running/wiva_pairings.php": record("wiva_pairings"),
    LAST_LOGIN: record("last_login"),
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def reply(self, code, body):
        data = (body if isinstance(body, str) else json.dumps(body, separators=(",", ":"))).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Cache-Control", "no-store")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == "/stand-in/state":
            with lock:
                return self.reply(200, state)
        self.reply(404, {"success": False})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        url = self.headers.get("Host", "").split(":")[0] + self.path
        with lock:
            if url in CALLS:
                params = {k: v[0] for k, v in parse_qs(body.decode(), keep_blank_values=True).items()}
                # Kept with the records: whether the call came over TLS.
                params["https"] = isinstance(self.connection, ssl.SSLSocket)
                return self.reply(200, CALLS[url](params))
            if url in UPLOADS:
                return self.upload(url, body)
        self.reply(404, {"success": False})

    def upload(self, url, body):
        # The app's multipart: one part "uploadedfile" whose filename is the device path.
        boundary = self.headers.get("Content-Type", "").split("boundary=")[-1].encode()
        for part in body.split(b"--" + boundary):
            head, _, content = part.partition(b"\r\n\r\n")
            name = re.search(rb'filename="([^"]*)"', head)
            if name:
                base = os.path.basename(name.group(1).decode())
                content = content[:-2] if content.endswith(b"\r\n") else content
                with open(os.path.join(data_dir, base), "wb") as out:
                    out.write(content)
                state["uploads"].append({"url": url, "file": base, "size": len(content)})
                return self.reply(200, {"success": True, "file": base})
        self.reply(400, {"success": False})

    def log_message(self, *args):
        pass


def main():
    global data_dir
    args = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    args.add_argument("--dir", required=True)
    args.add_argument("--accounts")
    args.add_argument("--until-stdin-closes", action="store_true")
    opts = args.parse_args()
    data_dir = os.path.join(opts.dir, "data")
    os.makedirs(data_dir, exist_ok=True)
    if opts.accounts:
        with open(opts.accounts) as f:
            for a in json.load(f):
                salt = secrets.token_bytes(SALT_BYTES)
                add_account(a.pop("email"), password_hash(a.pop("password"), salt), java_text(salt), **a)
    plain = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    tls = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(opts.dir, "cert.pem"), os.path.join(opts.dir, "key.pem"))
    tls.socket = context.wrap_socket(tls.socket, server_side=True)
    threading.Thread(target=tls.serve_forever, daemon=True).start()
    if opts.until_stdin_closes:
        threading.Thread(target=lambda: (sys.stdin.read(), os._exit(0)), daemon=True).start()
    print("stand-in server on 127.0.0.1:80 and :443", flush=True)
    plain.serve_forever()


if __name__ == "__main__":
    main()
