#!/usr/bin/env python3
# Stand-in backend for the app's server (com.telderio.smartapp: api/Api.java and api/ZapApi.java).
# The real server can't be had; this is a small working replacement: state in memory, seeded from
# seed.json beside this file. Python 3 standard library only.
#   python3 stubs/backend/server.py [--port N]      (default 18080, binds 127.0.0.1)
# The one-time code is written to stdout as an SMS gateway would send it:  SMS to 79001234567: code 1234
# JSON shapes: README-shapes.md beside this file.
import argparse
import datetime as dt
import email.parser
import email.policy
import html
import json
import os
import random
import re
import secrets
import struct
import sys
import threading
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.RLock()
DATE_FMT = "%d.%m.%Y %H:%M"
OFFERS_PAGE = 10
WAIT_POLLS, POUR_POLLS = 3, 5          # status_order: polls spent waiting, then pouring
URL_PREFIXES = ("/img/", "/files/", "/pages/", "/checks", "/v1/card/bind/")


def log(*args):
    print(*args, flush=True)


class ApiError(Exception):
    def __init__(self, status, message, code=None):
        super().__init__(message)
        self.status, self.message, self.code = status, message, code


# ---------------------------------------------------------------- state

class State:
    def __init__(self, seed):
        self.seed = seed
        now = dt.datetime.now()
        self.users = {}
        for s in seed["users"]:
            u = {k: v for k, v in s.items() if k not in ("history", "fills")}
            u.update(image="", push_token=None, messages=[], hist=[], checks=[],
                     bindings=[dict(b) for b in s["bindings"]], bag=dict(s["bag"]))
            self.users[u["id"]] = u
            for oid, days, hm, place, pos in s["history"]:
                u["hist"].append({"orderId": oid, "dt": self.at(now, days, hm), "place": place,
                                  "positions": [{"displayName": a, "count": b, "totalPrice": c} for a, b, c in pos]})
            for f in s["fills"]:
                st = self.irbis(f["station"])
                name, price = seed["products"][f["product"]]
                self.add_fill(u, f["uuid"], self.at(now, f["days_ago"], f["time"]), st, name, price,
                              float(f["litres"]), f["litres"] * price, f["points"])
        self.free_cards = dict(seed["free_cards"])
        self.reqs, self.regs, self.access, self.sessions = {}, {}, {}, {}
        self.files, self.orders, self.bind_pages = {}, {}, {}
        self.charity = dict(seed["charity"])
        self.msg_id = 1

    @staticmethod
    def at(now, days, hm):
        h, m = map(int, hm.split(":"))
        return (now - dt.timedelta(days=days)).replace(hour=h, minute=m, second=0, microsecond=0)

    def irbis(self, sid):
        for st in self.seed["irbis"]:
            if sid in (st["uuid"], st["station_id"]):
                return st
        raise ApiError(404, "АЗС не найдена")

    def add_fill(self, u, cid, when, st, product, price, litres, amount, points):
        u["checks"].append({"uuid": cid, "id": str(len(u["checks"]) + 1), "dt": when, "where": st["address"],
                            "product": product, "price": price, "litres": litres, "amount": amount, "points": points})
        u["hist"].append({"orderId": "f-" + cid[:8], "dt": when, "place": st["address"],
                          "positions": [{"displayName": product, "count": "%.2f л" % litres, "totalPrice": "%.2f" % amount}]})

    def user_by_phone(self, phone):
        return next((u for u in self.users.values() if u["phone"] == phone), None)

    def card_holder(self, card):
        return next((u for u in self.users.values() if u["cardnumber"] == card), None)

    def login(self, u):
        tok, sid = secrets.token_hex(16), str(uuid.uuid4())
        self.access[tok], self.sessions[sid] = u["id"], u["id"]
        return {"access_token": tok, "sessionId": sid}


S = None  # the State, built in main()


# ---------------------------------------------------------------- helpers

def digits(s):
    d = re.sub(r"\D", "", s or "")
    if len(d) == 11 and d[0] == "8":
        d = "7" + d[1:]
    if len(d) == 10:
        d = "7" + d
    return d


def need(value, message, status=400):
    if value is None or (isinstance(value, str) and value.strip() == ""):
        raise ApiError(status, message)
    return value


def to_int(value, message):
    try:
        return int(str(value).strip())
    except (TypeError, ValueError):
        raise ApiError(400, message)


def to_float(value, message):
    try:
        return float(str(value).strip())
    except (TypeError, ValueError):
        raise ApiError(400, message)


def fmt(d):
    return d.strftime(DATE_FMT)


def money(x):
    return "%.2f" % x


def profile_json(u):
    return {"firstname": u["firstname"], "lastname": u["lastname"], "patronymic": u["patronymic"],
            "username": ("%s %s" % (u["firstname"], u["lastname"])).strip(), "phone": u["phone"],
            "email": u["email"], "birthday": u["birthday"], "sex": u["sex"], "balance": str(u["balance"]),
            "cardnumber": u["cardnumber"], "image": u["image"], "is_virtual": u["is_virtual"],
            "sms_notify": int(u["sms_notify"]), "email_notify": int(u["email_notify"])}


def history_json(h):
    total = sum(float(p["totalPrice"]) for p in h["positions"])
    return {"orderId": h["orderId"], "date": fmt(h["dt"]), "place": h["place"], "total": money(total),
            "positions": h["positions"]}


def good_json(g, quantity=None):
    out = {"attainmentUid": g["attainmentUid"], "displayName": g["displayName"], "price": str(g["price"]),
           "description": g["description"], "smallImage": "/img/%s-small.png" % g["attainmentUid"],
           "largeImage": "/img/%s-large.png" % g["attainmentUid"]}
    if quantity is not None:
        out["quantity"] = str(quantity)
    return out


def sale_json(sid, title, description, days=30):
    today = dt.date.today()
    return {"id": sid, "displayName": title, "preview": description.split(". ")[0], "description": description,
            "dateTime": "%s - %s" % (today.strftime("%d.%m.%Y"), (today + dt.timedelta(days=days)).strftime("%d.%m.%Y")),
            "image": "/img/%s-small.png" % sid, "detailImage": "/img/%s-large.png" % sid}


def pay_type():
    return {"enabled": 0, "merchant_id": "", "merchant_name": "", "service_id": ""}


def station_json(st, services):
    groups = {g["service_group_id"]: dict(g["services"]) for g in S.seed["services"]}
    return {"uuid": st["uuid"], "station_id": st["station_id"], "display_name": st.get("display_name", st.get("name")),
            "brand": st.get("brand", "Сеть АЗС"), "address": st["address"], "latitude": st["latitude"],
            "longitude": st["longitude"], "googlePay": pay_type(), "samsungPay": pay_type(),
            "Services": [{"display_name": groups[g][i], "service_group_id": g, "service_id": i, "url": ""} for g, i in services]}


LIMIT = {"minQuantity": 3.0, "maxQuantity": 100.0,
         "minCost": {"amount": 100.0, "currency": "RUB"}, "maxCost": {"amount": 10000.0, "currency": "RUB"}}


def active_order(disp_id):
    return next((o for o in S.orders.values() if o["dispenser_id"] == disp_id and o["status"] in ("paid", "pouring")), None)


def dispensers(st):
    out = []
    for num, prods in st["dispensers"].items():
        did = "%s-d%s" % (st["uuid"], num)
        busy = active_order(did)
        nozzles = []
        for i, pid in enumerate(prods, 1):
            name, price = S.seed["products"][pid]
            nid = "%s-n%d" % (did, i)
            lifted = busy and busy["nozzle_id"] == nid and busy["status"] == "pouring"
            nozzles.append({"id": nid, "name": str(i), "status": "lifted" if lifted else "hanged", "limit": LIMIT,
                            "product": {"id": pid, "name": name, "price": {"amount": price, "currency": "RUB"}}})
        out.append({"id": did, "number": num, "status": "busy" if busy else "free", "limit": LIMIT, "nozzles": nozzles})
    return out


def find_dispenser(st, did):
    d = next((d for d in dispensers(st) if did in (d["id"], d["number"])), None)
    if d is None:
        raise ApiError(404, "Колонка не найдена")
    return d


def order_progress(o):
    """One status_order poll of a paid order: waiting -> pouring -> done (finished once)."""
    if o["status"] in ("paid", "pouring"):
        o["polls"] += 1
        if o["polls"] > WAIT_POLLS + POUR_POLLS:
            finish_order(o)
        elif o["polls"] > WAIT_POLLS:
            o["status"] = "pouring"
            o["poured"] = o["litres"] * (o["polls"] - WAIT_POLLS) / POUR_POLLS
    return o["status"]


def finish_order(o):
    u = S.users[o["user"]]
    o["status"], o["poured"] = "done", o["litres"]
    u["balance"] -= o["balance"]
    S.add_fill(u, o["id"], dt.datetime.now().replace(microsecond=0), S.irbis(o["station"]), o["product_name"],
               o["price"], o["litres"], o["amount"], o["balance"])
    log("ORDER %s done: %.2f l, %d points taken from %s" % (o["id"], o["litres"], o["balance"], u["phone"]))


# ---------------------------------------------------------------- request context

class Req:
    def __init__(self, h, method):
        self.h, self.method = h, method
        url = urlparse(h.path)
        self.path = url.path.rstrip("/") or "/"
        self.q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        self.base = "http://" + (h.headers.get("Host") or "127.0.0.1:%d" % h.server.server_port)
        n = int(h.headers.get("Content-Length") or 0)
        self.body = h.rfile.read(n) if n else b""
        self.f, self.files = {}, {}
        ctype = h.headers.get("Content-Type") or ""
        if ctype.startswith("application/x-www-form-urlencoded"):
            self.f = {k: v[0] for k, v in parse_qs(self.body.decode("utf-8"), keep_blank_values=True).items()}
        elif ctype.startswith("multipart/form-data"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + self.body)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                data = part.get_payload(decode=True) or b""
                if part.get_filename() is not None:
                    self.files[name] = (part.get_filename(), part.get_content_type(), data)
                else:
                    self.f[name] = data.decode("utf-8")

    def bearer(self):
        m = re.match(r"Bearer\s+(\S+)", self.h.headers.get("Authorization") or "")
        return m.group(1) if m else None

    def user(self):
        """Api calls: the user of the access token."""
        tok = self.bearer()
        if tok in S.access:
            return S.users[S.access[tok]]
        if tok in S.regs:
            raise ApiError(403, "Регистрация не завершена", 403)
        raise ApiError(401, "Требуется авторизация", 401)

    def zuser(self):
        """ZapApi calls: the user of session_id."""
        sid = self.q.get("session_id")
        if sid in S.sessions:
            return S.users[S.sessions[sid]]
        raise ApiError(401, "Сессия не найдена", 401)

    def arg(self, name):
        return self.f.get(name, self.q.get(name))


ROUTES = {}


def route(method, path):
    def deco(fn):
        ROUTES[(method, path)] = fn
        return fn
    return deco


# ---------------------------------------------------------------- auth and profile

@route("POST", "/v1/auth")
def auth(r):
    phone = digits(r.arg("phone"))
    if len(phone) != 11 or phone[0] != "7":
        raise ApiError(400, "Неверный номер телефона")
    need(r.arg("recaptcha_token"), "Проверка reCAPTCHA не пройдена")
    code, tok = "%04d" % random.randint(0, 9999), secrets.token_hex(16)
    S.reqs[tok] = {"phone": phone, "code": code, "tries": 0}
    log("SMS to %s: code %s" % (phone, code))
    return 200, {"request_token": tok, "message": "Код отправлен на номер +%s" % phone}


@route("POST", "/v1/auth/validate")
def validate(r):
    tok = r.bearer()
    req = S.reqs.get(tok)
    if req is None:
        raise ApiError(401, "Запросите код заново", 401)
    code = need(r.arg("code"), "Введите код")
    if code.strip() != req["code"]:
        req["tries"] += 1
        if req["tries"] >= 5:
            del S.reqs[tok]
            raise ApiError(429, "Слишком много попыток. Запросите новый код", 429)
        raise ApiError(400, "Неверный код", 400)
    del S.reqs[tok]
    u = S.user_by_phone(req["phone"])
    if u:
        return 200, dict(S.login(u), message="Добро пожаловать")
    reg = secrets.token_hex(16)
    S.regs[reg] = req["phone"]
    return 201, {"access_token": reg, "message": "Номер не зарегистрирован: заполните профиль"}


def reg_or_user(r):
    tok = r.bearer()
    if tok in S.regs or tok in S.access:
        return tok
    raise ApiError(401, "Требуется авторизация", 401)


def check_free_card(card):
    card = (card or "").strip()
    if not re.fullmatch(r"\d{12}", card):
        raise ApiError(400, "Номер карты должен состоять из 12 цифр")
    if S.card_holder(card):
        raise ApiError(409, "Карта уже привязана к другому аккаунту")
    if card not in S.free_cards:
        raise ApiError(404, "Карта не найдена")
    return card


@route("POST", "/v1/auth/check_card")
def check_card(r):
    reg_or_user(r)
    check_free_card(r.arg("cardnumber"))
    return 200, {"message": "Карта найдена", "code": 0}


@route("POST", "/v1/auth/registration")
def registration(r):
    tok = r.bearer()
    if tok not in S.regs:
        raise ApiError(401, "Регистрация не начата", 401)
    # every check comes first: a refused registration changes nothing (the card stays free)
    card = (r.arg("cardnumber") or "").strip()
    if card:
        card = check_free_card(card)
    email_ = (r.arg("email") or "").strip()
    if email_ and "@" not in email_:
        raise ApiError(400, "Неверный e-mail")
    sms_notify = to_int(r.arg("sms_notify") or 0, "sms_notify")
    email_notify = to_int(r.arg("email_notify") or 0, "email_notify")
    balance = S.free_cards.pop(card) if card else 0
    if not card:
        card = "9" + "".join(random.choice("0123456789") for _ in range(11))
    u = {"id": "u" + uuid.uuid4().hex[:8], "phone": S.regs.pop(tok), "password": None,
         "firstname": r.arg("firstname") or "", "lastname": r.arg("lastname") or "",
         "patronymic": r.arg("patronymic") or "", "email": email_, "birthday": r.arg("birthday") or "",
         "sex": r.arg("sex") or "", "balance": balance, "cardnumber": card,
         "is_virtual": "0" if r.arg("cardnumber") else "1",
         "sms_notify": sms_notify, "email_notify": email_notify,
         "bindings": [], "bag": {}, "coupons": {}, "progress": {}, "image": "", "push_token": None,
         "messages": [], "hist": [], "checks": []}
    S.users[u["id"]] = u
    log("REGISTERED %s card %s" % (u["phone"], card))
    return 200, dict(S.login(u), message="Регистрация завершена")


@route("POST", "/v1/auth/link_card")
def link_card(r):
    u = r.user()
    if u["is_virtual"] != "1":
        raise ApiError(409, "Карта уже привязана")
    card = check_free_card(r.arg("cardnumber"))
    u["balance"] += S.free_cards.pop(card)
    u["cardnumber"], u["is_virtual"] = card, "0"
    return 200, {"message": "Карта %s привязана" % card, "code": 0}


@route("GET", "/v1/me")
def me(r):
    u = r.user()
    return 200, {"profile": profile_json(u), "avatar": u["image"]}


@route("POST", "/v1/me/update")
def me_update(r):
    u = r.user()
    email_ = r.arg("email")
    if email_ and email_.strip() and "@" not in email_:
        raise ApiError(400, "Неверный e-mail")
    for k in ("firstname", "lastname", "patronymic", "email", "birthday", "sex"):
        if r.arg(k) is not None:
            u[k] = r.arg(k).strip()
    for k in ("sms_notify", "email_notify"):
        if r.arg(k) is not None:
            u[k] = 1 if to_int(r.arg(k), "Неверное значение " + k) else 0
    return 200, {"message": "Профиль сохранён", "code": 0}


@route("POST", "/v1/me/update/login")
def me_update_login(r):
    u = r.user()
    cur, pwd, new = (need(r.arg(k), "Заполните все поля") for k in ("current_phone", "current_password", "new_phone"))
    if digits(cur) != u["phone"] or u["password"] is None or pwd != u["password"]:
        raise ApiError(403, "Неверный телефон или пароль", 403)
    new = digits(new)
    if len(new) != 11 or new[0] != "7":
        raise ApiError(400, "Неверный новый номер телефона")
    if S.user_by_phone(new):
        raise ApiError(409, "Этот номер уже используется")
    u["phone"] = new
    return 200, {"message": "Номер телефона изменён на +%s" % new, "code": 0}


def store_file(r, part):
    if part not in r.files:
        raise ApiError(400, "Нет файла в части «%s»" % part)
    fname, ctype, data = r.files[part]
    if not data:
        raise ApiError(400, "Пустой файл")
    ext = os.path.splitext(fname)[1].lower() or ".bin"
    name = uuid.uuid4().hex + re.sub(r"[^.a-z0-9]", "", ext)
    if data.startswith(b"\x89PNG"):
        ctype = "image/png"
    elif data.startswith(b"\xff\xd8\xff"):
        ctype = "image/jpeg"
    S.files[name] = (ctype if ctype and "*" not in ctype else "application/octet-stream", data)
    return "/files/" + name


@route("POST", "/v1/me/avatar")
def avatar_post(r):
    u = r.user()
    u["image"] = store_file(r, "avatar")
    return 200, {"message": "Фото профиля обновлено", "image": u["image"]}


@route("DELETE", "/v1/me/avatar")
def avatar_delete(r):
    u = r.user()
    u["image"] = ""
    return 200, {"message": "Фото профиля удалено", "code": 0}


@route("POST", "/v1/tokens/new")
def tokens_new(r):
    u = r.user()
    u["push_token"] = need(r.arg("token"), "Нет токена")
    u["platform"] = r.arg("platform") or ""
    log("PUSH TOKEN %s for %s (%s)" % (u["push_token"], u["phone"], u["platform"]))
    return 200, {"message": "Токен сохранён", "code": 0}


# ---------------------------------------------------------------- messages

def add_message(u, sender, text, mtype):
    u["messages"].append({"id": S.msg_id, "from": sender, "message": text, "message_type": mtype,
                          "date_time": fmt(dt.datetime.now())})
    S.msg_id += 1


@route("GET", "/v1/messages")
def messages(r):
    u = r.user()
    if not u["messages"]:
        add_message(u, 1, S.seed["support_greeting"], 0)
    return 200, u["messages"]


@route("POST", "/v1/messages/new")
def message_new(r):
    u = r.user()
    add_message(u, 0, need(r.arg("message"), "Пустое сообщение"), 0)
    return 200, {"message": "Сообщение принято", "code": 0}


@route("POST", "/v1/messages/new_media")
def message_media(r):
    u = r.user()
    add_message(u, 0, store_file(r, "attach"), 1)
    return 200, {"message": "Файл принят", "code": 0}


# ---------------------------------------------------------------- history and statistics

def sorted_history(u):
    return sorted(u["hist"], key=lambda h: h["dt"], reverse=True)


@route("GET", "/v1/history")
def history(r):
    u = r.user()
    limit = to_int(r.q.get("limit", 10), "Неверный limit")
    offset = to_int(r.q.get("offset", 0), "Неверный offset")
    if limit < 0 or offset < 0:
        raise ApiError(400, "Неверные параметры")
    return 200, {"history": [history_json(h) for h in sorted_history(u)[offset:offset + limit]]}


@route("DELETE", "/v1/history/delete")
def history_delete(r):
    u = r.user()
    oid = need(r.q.get("id"), "Не указан id")
    h = next((h for h in u["hist"] if h["orderId"] == oid), None)
    if h is None:
        raise ApiError(404, "Запись не найдена")
    u["hist"].remove(h)
    return 200, {"message": "Запись удалена из истории", "code": 0}


def parse_day(s, message):
    for f in ("%d.%m.%Y", "%Y-%m-%d"):
        try:
            return dt.datetime.strptime((s or "").strip(), f).date()
        except ValueError:
            pass
    raise ApiError(400, message)


@route("GET", "/v1/statistics")
def statistics(r):
    u = r.user()
    d1 = parse_day(r.q.get("dateFrom"), "Неверная дата начала периода")
    d2 = parse_day(r.q.get("dateTo"), "Неверная дата конца периода")
    if d1 > d2:
        d1, d2 = d2, d1
    sums = {}
    for h in u["hist"]:
        if d1 <= h["dt"].date() <= d2:
            for p in h["positions"]:
                sums[p["displayName"]] = sums.get(p["displayName"], 0.0) + float(p["totalPrice"])
    rows = sorted(sums.items(), key=lambda kv: -kv[1])
    return 200, [{"title": t, "value": money(v), "statistic_id": str(i)} for i, (t, v) in enumerate(rows, 1)]


# ---------------------------------------------------------------- partners, offers, charity, contacts

@route("GET", "/v1/partners")
def partners(r):
    r.user()
    region = (r.q.get("region") or "0").strip()
    parts = S.seed["partners"]
    if region == "1":
        try:
            lat, lng = float(r.q.get("lat") or 0), float(r.q.get("lng") or 0)
        except ValueError:
            raise ApiError(400, "Неверные координаты")
        near = min(S.seed["regions"], key=lambda g: (g["lat"] - lat) ** 2 + (g["lng"] - lng) ** 2)
        parts = [p for p in parts if p["region"] == near["id"]]
    elif region != "0":
        raise ApiError(400, "Неизвестный регион")
    return 200, [{"partnerId": p["partnerId"], "displayName": p["displayName"],
                  "image": "/img/partner%d.png" % p["partnerId"]} for p in parts]


@route("GET", "/v1/offers")
def offers(r):
    r.user()
    pid = to_int(r.q.get("partner_id"), "Неверный partner_id")
    offset = to_int(r.q.get("offset", 0), "Неверный offset")
    p = next((p for p in S.seed["partners"] if p["partnerId"] == pid), None)
    if p is None:
        raise ApiError(404, "Партнёр не найден")
    all_ = [sale_json("o%d-%d" % (pid, i), t, "%s — акция партнёра «%s». Покажите карту на кассе." % (t, p["displayName"]))
            for i, t in enumerate(p["offers"], 1)]
    return 200, all_[max(offset, 0):max(offset, 0) + OFFERS_PAGE]


@route("GET", "/v1/charity")
def charity(r):
    r.user()
    c = S.charity
    return 200, {"description": c["description"], "fund": c["fund"], "total": str(c["total"]),
                 "lastMonth": str(c["lastMonth"])}


@route("POST", "/v1/charity/donate")
def donate(r):
    u = r.user()
    amount = to_int(r.arg("amount"), "Укажите количество баллов")
    if amount <= 0:
        raise ApiError(400, "Укажите количество баллов больше нуля")
    if amount > u["balance"]:
        raise ApiError(400, "Недостаточно баллов: на счету %d" % u["balance"])
    u["balance"] -= amount
    S.charity["total"] += amount
    S.charity["lastMonth"] += amount
    return 200, {"message": "Спасибо! Вы перевели %d баллов в фонд «%s»" % (amount, S.charity["fund"]), "code": 0}


@route("GET", "/v1/contacts")
def contacts(r):
    r.user()
    return 200, S.seed["contacts"]


# ---------------------------------------------------------------- catalog, bag, attainments

def good(gid):
    g = next((g for g in S.seed["catalog"] if g["attainmentUid"] == gid), None)
    if g is None:
        raise ApiError(404, "Товар не найден")
    return g


@route("GET", "/v1/catalog")
def catalog(r):
    r.user()
    return 200, [good_json(g) for g in S.seed["catalog"]]


@route("POST", "/v1/catalog/buy")
def buy(r):
    u = r.user()
    g = good(need(r.arg("attainment_id"), "Не указан товар"))
    qty = to_int(r.arg("quantity"), "Неверное количество")
    if qty < 1:
        raise ApiError(400, "Неверное количество")
    cost = g["price"] * qty
    if cost > u["balance"]:
        raise ApiError(400, "Недостаточно баллов: нужно %d, на счету %d" % (cost, u["balance"]))
    u["balance"] -= cost
    u["bag"][g["attainmentUid"]] = u["bag"].get(g["attainmentUid"], 0) + qty
    u["hist"].append({"orderId": "b-" + uuid.uuid4().hex[:8], "dt": dt.datetime.now().replace(microsecond=0),
                      "place": "Каталог", "positions": [{"displayName": g["displayName"], "count": "%d шт" % qty,
                                                         "totalPrice": money(cost)}]})
    return 200, {"message": "Куплено: %s × %d. Списано %d баллов, осталось %d" % (g["displayName"], qty, cost, u["balance"]),
                 "code": 0}


@route("GET", "/v1/catalog/bag")
def bag(r):
    u = r.user()
    return 200, [good_json(good(gid), q) for gid, q in u["bag"].items()]


def item_json(u, it):
    it = dict(it)
    if it["action"] == "open_raffle":
        it["quantity"] = len(u["coupons"].get(it["id"], []))
    else:
        it["quantity"] = 0
    it["progress"] = min(u["progress"].get(it["id"], 0), it["max"])
    if it["action"] == "open_attainment":
        it["progress_title"] = "%d из %d" % (it["progress"], it["max"])
    it.update(smallIcon="/img/%s-icon.png" % it["id"], largeIcon="/img/%s-big.png" % it["id"],
              largeImage="/img/%s-large.png" % it["id"])
    return it


@route("GET", "/v1/attainments")
def attainments(r):
    u = r.user()
    return 200, [{"title": g["title"], "items": [item_json(u, it) for it in g["items"]]} for g in S.seed["attainments"]]


@route("GET", "/v1/attainments/coupons")
def coupons(r):
    u = r.user()
    code = need(r.q.get("code"), "Не указан код")
    if not any(it["id"] == code for g in S.seed["attainments"] for it in g["items"]):
        raise ApiError(404, "Розыгрыш не найден")
    return 200, [{"coupon": c} for c in u["coupons"].get(code, [])]


# ---------------------------------------------------------------- stations and services

@route("GET", "/v1/services")
def services(r):
    r.user()
    return 200, [{"display_name": g["display_name"], "image": "/img/group%d.png" % g["service_group_id"],
                  "service_group_id": g["service_group_id"],
                  "Services": [{"display_name": n, "service_group_id": g["service_group_id"], "service_id": i,
                                "url": "/img/service%d-%d.png" % (g["service_group_id"], i)} for i, n in g["services"]]}
                 for g in S.seed["services"]]


@route("GET", "/v1/stations")
def stations(r):
    r.user()
    return 200, [station_json(st, st["services"]) for st in S.seed["stations"]]


@route("GET", "/v1/stations/irbispay")
def stations_irbis(r):
    r.user()
    fuel = {"p92": 1, "p95": 2, "pdt": 3}
    out = []
    for st in S.seed["irbis"]:
        prods = sorted({fuel[p] for ps in st["dispensers"].values() for p in ps})
        out.append(station_json(st, [[1, i] for i in prods]))
    return 200, out


# ---------------------------------------------------------------- ZapApi

def client_refusal(r, update_message):
    """The answer refusing the platform or app version the app sends; None when both are served."""
    if (r.q.get("platfrom") or "") not in ("android", "ios"):
        return {"code": 2, "message": "Платформа не поддерживается"}
    ver = tuple(int(x) for x in re.findall(r"\d+", r.q.get("app_version") or "0"))
    if ver < tuple(int(x) for x in S.seed["min_app_version"].split(".")):
        return {"code": 1, "message": update_message}
    return None


@route("GET", "/v1/system")
def system(r):
    return 200, (client_refusal(r, "Обновите приложение, чтобы заправляться онлайн")
                 or {"code": 0, "message": "Сервис доступен"})


@route("GET", "/v1/status/charry")
def charry_status(r):
    refusal = client_refusal(r, "Обновите приложение, чтобы участвовать в #БаллыДобра")
    if refusal:
        return 200, refusal
    if not S.charity["open"]:
        return 200, {"code": 3, "message": "Сбор средств сейчас закрыт. Загляните позже"}
    return 200, {"code": 0, "message": "Сбор средств открыт"}


@route("GET", "/v1/zapbanner")
def zapbanner(r):
    r.zuser()
    return 200, [sale_json("zb%d" % i, b["title"], b["description"]) for i, b in enumerate(S.seed["zapbanner"], 1)]


@route("GET", "/v1/zapoffer")
def zapoffer(r):
    r.zuser()
    litres = to_int(r.q.get("liter", 0), "Неверный объём")
    to_int(r.q.get("price", 0), "Неверная сумма")
    return 200, [sale_json("zo%d" % i, o["title"], o["description"])
                 for i, o in enumerate(S.seed["zapoffers"], 1) if litres >= o["min_litres"]]


@route("GET", "/v1/me/checks")
def checks(r):
    u = r.zuser()
    return 200, [{"id": c["id"], "uuid": c["uuid"], "datetime": fmt(c["dt"]), "where": c["where"], "sum": money(c["amount"]),
                  "json": json.dumps({"product": c["product"], "litres": c["litres"], "price": c["price"],
                                      "amount": c["amount"], "points": c["points"]}, ensure_ascii=False)}
                 for c in sorted(u["checks"], key=lambda c: c["dt"], reverse=True)]


@route("GET", "/v1/get_stations")
def get_stations(r):
    r.zuser()
    return 200, [{"id": st["uuid"], "name": st["name"], "address": st["address"]} for st in S.seed["irbis"]]


def ir_station_json(st):
    return {"id": st["uuid"], "name": st["name"], "date_time": fmt(dt.datetime.now()), "limit": LIMIT,
            "dispensers": dispensers(st)}


@route("GET", "/v1/get_station")
def get_station(r):
    r.zuser()
    return 200, ir_station_json(S.irbis(need(r.q.get("id"), "Не указана АЗС")))


@route("GET", "/v1/get_station_status")
def get_station_status(r):
    r.zuser()
    st = S.irbis(need(r.q.get("station_id"), "Не указана АЗС"))
    did = r.q.get("dispenser_id") or ""
    nozzles = find_dispenser(st, did)["nozzles"] if did else []
    return 200, {"station_id": st["uuid"], "station_name": st["name"], "block1_collapsed": 1 if did else 0,
                 "block2_collapsed": 0 if did else 1, "block3_collapsed": 1, "dispensers": dispensers(st), "nozzles": nozzles}


@route("GET", "/v1/get_station_dispenser")
def get_station_dispenser(r):
    r.zuser()
    st = S.irbis(need(r.q.get("id"), "Не указана АЗС"))
    return 200, find_dispenser(st, need(r.q.get("dispenser_id"), "Не указана колонка"))


@route("GET", "/v1/create_order")
def create_order(r):
    u = r.zuser()
    st = S.irbis(need(r.q.get("id"), "Не указана АЗС"))
    d = find_dispenser(st, need(r.q.get("dispenser_id"), "Не указана колонка"))
    if d["status"] != "free":
        raise ApiError(409, "Колонка занята", 1)
    n = next((n for n in d["nozzles"] if n["id"] == r.q.get("nozzle_id")), None)
    if n is None:
        raise ApiError(404, "Пистолет не найден")
    if r.q.get("product_id") and r.q.get("product_id") != n["product"]["id"]:
        raise ApiError(400, "Топливо не совпадает с пистолетом")
    litres = to_float(r.q.get("litres"), "Неверный объём")
    amount = to_float(r.q.get("amount"), "Неверная сумма")
    points = to_int(r.q.get("balance", 0), "Неверное количество баллов")
    if not LIMIT["minQuantity"] <= litres <= LIMIT["maxQuantity"]:
        raise ApiError(400, "Объём должен быть от 3 до 100 литров")
    if amount <= 0 or points < 0:
        raise ApiError(400, "Неверная сумма")
    if points > u["balance"]:
        raise ApiError(400, "Недостаточно баллов: на счету %d" % u["balance"])
    oid = str(uuid.uuid4())
    S.orders[oid] = {"id": oid, "user": u["id"], "station": st["uuid"], "dispenser_id": d["id"], "nozzle_id": n["id"],
                     "product_name": n["product"]["name"], "price": n["product"]["price"]["amount"], "litres": litres,
                     "amount": amount, "balance": points, "status": "created", "polls": 0, "poured": 0.0}
    log("ORDER %s created: %s, %s, %.2f l, %.2f RUB, %d points" % (oid, st["name"], d["id"], litres, amount, points))
    return 200, {"code": 0, "message": oid, "sessionId": oid}


def user_order(u, oid):
    o = S.orders.get(oid or "")
    if o is None or o["user"] != u["id"]:
        raise ApiError(404, "Заказ не найден")
    return o


@route("POST", "/v1/pay_order")
def pay_order(r):
    u = r.zuser()
    o = user_order(u, r.q.get("smart_id"))
    b = next((b for b in u["bindings"] if b["binding_id"] == r.q.get("binding_id")), None)
    if b is None:
        raise ApiError(403, "Карта не найдена среди ваших карт", 1)
    if o["status"] != "created":
        raise ApiError(409, "Заказ уже оплачен или закрыт", 2)
    if active_order(o["dispenser_id"]):
        raise ApiError(409, "Колонка занята", 1)
    o["status"], o["binding_id"] = "paid", b["binding_id"]
    log("ORDER %s paid with %s" % (o["id"], b["placeholder"]))
    return 200, {"code": 0, "message": "Оплачено картой %s" % b["placeholder"]}


@route("POST", "/v1/pay_order_google3")
def pay_google(r):
    r.zuser()
    raise ApiError(402, "Google Pay не подключён", 1)


@route("POST", "/v1/pay_order_samsung")
def pay_samsung(r):
    r.zuser()
    raise ApiError(402, "Samsung Pay не подключён", 1)


@route("GET", "/v1/status_order")
def status_order(r):
    o = user_order(r.zuser(), r.q.get("order_id"))
    status = order_progress(o)
    if status == "pouring":
        return 200, {"code": 0, "message": "Идёт заправка", "sessionId": "%.2f" % o["poured"]}
    if status == "done":
        return 200, {"code": 1000, "message": "Заправка завершена: %.2f л, %.2f руб." % (o["litres"], o["amount"])}
    if status == "cancelled":
        return 200, {"code": 2, "message": "Заказ отменён"}
    return 200, {"code": 1, "message": "Ожидание: вставьте пистолет в бак"}


@route("GET", "/v1/cancel_order")
def cancel_order(r):
    o = user_order(r.zuser(), r.q.get("order_id"))
    if o["status"] == "pouring":
        return 200, {"code": 1, "message": "Нельзя отменить: идёт заправка"}
    if o["status"] in ("done", "cancelled"):
        return 200, {"code": 2, "message": "Заказ уже закрыт"}
    o["status"] = "cancelled"
    log("ORDER %s cancelled" % o["id"])
    return 200, {"code": 0, "message": "Заказ отменён, деньги вернутся на карту"}


@route("POST", "/v1/card/bind")
def card_bind(r):
    u = r.zuser()
    t = secrets.token_urlsafe(12)
    S.bind_pages[t] = {"user": u["id"], "device": r.q.get("device_id") or ""}
    return 200, {"code": 0, "message": "/v1/card/bind/page?t=" + t}


@route("GET", "/v1/card/bindings")
def card_bindings(r):
    u = r.zuser()
    return 200, [dict(b, selected=False) for b in u["bindings"]]


@route("POST", "/v1/card/unbind")
def card_unbind(r):
    u = r.zuser()
    b = next((b for b in u["bindings"] if b["binding_id"] == r.q.get("binding_id")), None)
    if b is None:
        raise ApiError(404, "Карта не найдена")
    u["bindings"].remove(b)
    return 200, {"code": 0, "message": "Карта %s отвязана" % b["placeholder"]}


# ---------------------------------------------------------------- HTML pages

def page(title, body):
    return ("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
            "<title>%s</title></head><body style='font-family:sans-serif'><h2>%s</h2>%s</body></html>"
            % (html.escape(title), html.escape(title), body))


PAGES = {
    "about": ("О программе", "<p>Программа лояльности сети АЗС: копите баллы за покупки и заправки, "
                             "оплачивайте ими товары и топливо, заправляйтесь онлайн.</p>"),
    "privacy": ("Политика конфиденциальности", "<p>Мы храним номер телефона, имя и историю покупок только для работы "
                                               "программы лояльности и не передаём их третьим лицам.</p>"),
    "agreement": ("Пользовательское соглашение", "<p>Онлайн-заправка: оплата заказа списывается с привязанной карты, "
                                                 "неиспользованный остаток возвращается после заправки.</p>"),
}


def receipt_html(c):
    rows = [("АЗС", c["where"]), ("Дата", fmt(c["dt"])), ("Топливо", c["product"]), ("Цена", money(c["price"])),
            ("Литры", "%.2f" % c["litres"]), ("Баллы", str(c["points"])), ("Итого", money(c["amount"]))]
    return "<table>%s</table><p>Чек %s</p>" % ("".join("<tr><td>%s</td><td>%s</td></tr>" % (html.escape(a), html.escape(b))
                                                        for a, b in rows), html.escape(c["uuid"]))


def html_routes(r):
    """Returns (status, content type, bytes) for page URLs, or None."""
    p = r.path
    if p.startswith("/pages/") and p[7:] in PAGES:
        return 200, page(*PAGES[p[7:]])
    if p.startswith("/checks/"):
        for u in S.users.values():
            c = next((c for c in u["checks"] if c["uuid"] == p[8:]), None)
            if c:
                return 200, page("Чек", receipt_html(c))
        return 404, page("Чек не найден", "")
    if p == "/checks":
        sid, tok = r.q.get("session_id"), r.bearer()
        uid = S.sessions.get(sid) or S.access.get(tok)
        if uid is None:
            return 401, page("Требуется авторизация", "")
        items = "".join("<li><a href='/checks/%s'>%s — %s — %s руб.</a></li>" % (c["uuid"], fmt(c["dt"]), html.escape(c["where"]),
                                                                                money(c["amount"]))
                        for c in sorted(S.users[uid]["checks"], key=lambda c: c["dt"], reverse=True))
        return 200, page("Чеки", "<ul>%s</ul>" % items if items else "<p>Чеков нет</p>")
    if p == "/v1/card/bind/page":
        t = r.q.get("t", "")
        if t not in S.bind_pages:
            return 404, page("Ссылка устарела", "")
        form = ("<form method='post' action='/v1/card/bind/submit'><input type='hidden' name='t' value='%s'>"
                "<p>Номер карты<br><input name='pan' id='pan' inputmode='numeric'></p>"
                "<p>Срок (ММ/ГГ)<br><input name='exp' id='exp'></p><p>CVC<br><input name='cvc' id='cvc'></p>"
                "<p><button type='submit' id='submit'>Привязать</button></p></form>" % html.escape(t))
        return 200, page("Привязка карты", form)
    if p == "/v1/card/bind/submit":
        a = dict(r.q, **r.f)
        bp = S.bind_pages.get(a.get("t", ""))
        if bp is None:
            return 404, page("Ссылка устарела", "")
        pan, exp = re.sub(r"\D", "", a.get("pan", "")), a.get("exp", "").strip()
        if not 13 <= len(pan) <= 19 or not re.fullmatch(r"\d\d/\d\d", exp) or not re.fullmatch(r"\d{3}", a.get("cvc", "").strip()):
            return 400, page("Привязка карты", "<p>Проверьте номер, срок и CVC карты.</p>"
                             "<p><a href='/v1/card/bind/page?t=%s'>Назад</a></p>" % html.escape(a["t"]))
        del S.bind_pages[a["t"]]
        bid = "b-" + uuid.uuid4().hex[:10]
        kind = {"4": "VISA", "5": "Mastercard", "2": "МИР"}.get(pan[0], "Карта")
        S.users[bp["user"]]["bindings"].append({"binding_id": bid, "placeholder": "**** **** **** " + pan[-4:],
                                                "subtitle": "%s, до %s" % (kind, exp)})
        log("BINDING %s added for %s" % (bid, S.users[bp["user"]]["phone"]))
        return 302, "/v1/card/bind/done?binding_id=" + bid
    if p == "/v1/card/bind/done":
        return 200, page("Карта привязана", "<p>Готово. Вернитесь в приложение.</p>")
    return None


def png(name):
    """A small solid PNG, its colour taken from the name (placeholder pictures)."""
    c = zlib.crc32(name.encode())
    rgb = bytes(((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF))
    w = h = 64
    raw = b"".join(b"\x00" + rgb * w for _ in range(h))

    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def absolute(obj, base):
    if isinstance(obj, str):
        return base + obj if obj.startswith(URL_PREFIXES) else obj
    if isinstance(obj, list):
        return [absolute(x, base) for x in obj]
    if isinstance(obj, dict):
        return {k: absolute(v, base) for k, v in obj.items()}
    return obj


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StandInBackend/1.0"

    def log_message(self, fmt_, *args):
        log("%s %s" % (self.address_string(), fmt_ % args))

    def send(self, status, ctype, data, extra=None):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in (extra or {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def handle_any(self, method):
        try:
            r = Req(self, method)
        except Exception as e:
            return self.send(400, "application/json", json.dumps({"message": "Неверный запрос: %s" % e}).encode())
        try:
            with LOCK:
                if method == "GET" and r.path.startswith("/img/"):
                    return self.send(200, "image/png", png(r.path))
                if method == "GET" and r.path.startswith("/files/"):
                    f = S.files.get(r.path[7:])
                    if f is None:
                        raise ApiError(404, "Файл не найден")
                    return self.send(200, f[0], f[1])
                if method in ("GET", "POST"):
                    res = html_routes(r)
                    if res is not None:
                        status, content = res
                        if status == 302:
                            return self.send(302, "text/html; charset=utf-8", b"", {"Location": r.base + content})
                        return self.send(status, "text/html; charset=utf-8", content.encode())
                fn = ROUTES.get((method, r.path))
                if fn is None:
                    if any(p == r.path for _, p in ROUTES):
                        raise ApiError(405, "Метод не поддерживается")
                    raise ApiError(404, "Нет такого адреса: %s" % r.path)
                status, body = fn(r)
            self.send(status, "application/json; charset=utf-8",
                      json.dumps(absolute(body, r.base), ensure_ascii=False).encode())
        except ApiError as e:
            body = {"message": e.message}
            if e.code is not None:
                body["code"] = e.code
            self.send(e.status, "application/json; charset=utf-8", json.dumps(body, ensure_ascii=False).encode())
        except Exception as e:  # a fault here is the stand-in's own: report it as the server would
            log("ERROR %r" % e)
            self.send(500, "application/json; charset=utf-8", json.dumps({"message": "Ошибка сервера"}).encode())

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def do_DELETE(self):
        self.handle_any("DELETE")


def main():
    global S
    ap = argparse.ArgumentParser(description="Stand-in backend for the app's server")
    ap.add_argument("--port", type=int, default=18080)
    ap.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    a = ap.parse_args()
    with open(a.seed, encoding="utf-8") as fh:
        S = State(json.load(fh))
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    srv.daemon_threads = True
    log("Stand-in backend listening on http://127.0.0.1:%d/ (%d users seeded)" % (a.port, len(S.users)))
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
