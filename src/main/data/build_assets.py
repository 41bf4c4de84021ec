#!/usr/bin/env python3
"""Builds the app's assets into OUT (the build's assets dir): everything in src/main/assets, plus
zidian.db from zidian.txt, vocabulary.db from vocabulary.sql and the stand-in kkdict.apk. Run from
the project root: python3 src/main/data/build_assets.py OUT"""
import os, shutil, sqlite3, sys, unicodedata, zipfile

out = sys.argv[1]
here = os.path.dirname(os.path.abspath(__file__))
shutil.rmtree(out, ignore_errors=True)
shutil.copytree(os.path.join(here, '..', 'assets'), out)

# STAND-IN for the full dictionary app's APK that ShortCutActivity installs: a zip with one text entry
with zipfile.ZipFile(os.path.join(out, 'kkdict.apk'), 'w') as apk:
    apk.writestr('assets/stand-in.txt', 'Stand-in APK of com.kk.dict, the full dictionary app, that ShortCutActivity installs.\n')


def toneless(reading):
    s = reading.replace('ü', 'v').replace('ǖ', 'v').replace('ǘ', 'v').replace('ǚ', 'v').replace('ǜ', 'v')
    return ''.join(c for c in unicodedata.normalize('NFD', s) if not unicodedata.combining(c))


def html(text):
    return '<p>%s</p>' % text if text else ''


rows = []
for line in open(os.path.join(here, 'zidian.txt'), encoding='utf-8'):
    if line.strip() and not line.startswith('#'):
        rows.append((line.rstrip('\n').split('\t') + [''] * 12)[:12])
zipin = {r[0]: int(r[2]) for r in rows}
db = sqlite3.connect(os.path.join(out, 'zidian.db'))
db.execute('CREATE TABLE hanzi (id INTEGER PRIMARY KEY, zi TEXT, pinyin TEXT, py TEXT, zipin INTEGER, bushou TEXT,'
           ' zongbihua INTEGER, buwei INTEGER, jiegou INTEGER, wubi TEXT, fanti TEXT, chaizibishun TEXT,'
           ' zhujie TEXT, wys TEXT)')
for zi, pinyin, zp, bushou, bihua, buwei, jiegou, wubi, fanti, parts, notes, wys in rows:
    readings = pinyin.split('#')
    py = '#' + '#'.join(sorted(set(toneless(r) for r in readings))) + '#'
    # the characters built on this one: the common ones, then '#' and the rare ones
    users = [r[0] for r in rows if zi in r[9]]
    common = ''.join(u for u in users if zipin[u] == 1)
    rare = ''.join(u for u in users if zipin[u] != 1)
    chaizi = common + ('#' + rare if rare else '')
    zhujie = ''.join('<h3>%s</h3>%s' % (r, html(n)) for r, n in zip(readings, notes.split('|')))
    db.execute('INSERT INTO hanzi VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)',
               (ord(zi), zi, pinyin, py, int(zp), bushou, int(bihua), int(buwei), int(jiegou), wubi, fanti,
                chaizi, zhujie, html(wys)))
db.commit()
db.close()

db = sqlite3.connect(os.path.join(out, 'vocabulary.db'))
db.executescript(open(os.path.join(here, 'vocabulary.sql'), encoding='utf-8').read())
db.commit()
db.close()
