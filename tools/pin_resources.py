#!/usr/bin/env python3
"""Pins every resource that src/main/res defines to its id in yxt/R.java.

Writes res/values/ids.xml (each @+id that layouts and menus name) and res/values/public.xml,
which aapt honours, so the ids in resources.ap_ are the ones the code was compiled with.
Exits 1 when res/ defines a name that R.java lacks (add it to R.java with a free id first).
"""
import glob, os, re, sys
import xml.etree.ElementTree as ET

ROOT = sys.argv[1] if len(sys.argv) > 1 else "."
R_JAVA = os.path.join(ROOT, "src/main/java/com/bellenor/myclass/yxt/R.java")
RES = os.path.join(ROOT, "src/main/res")
GENERATED = ("public.xml", "ids.xml")

ids = {}
kind = None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
    if m and kind != "styleable":
        ids.setdefault(kind, {})[m.group(1)] = int(m.group(2), 0)

defined = set()
layout_ids = set()
VALUE_TAGS = {"string-array": "array", "integer-array": "array", "array": "array", "plurals": "plurals"}
for path in sorted(glob.glob(os.path.join(RES, "values*", "*.xml"))):
    if os.path.basename(path) in GENERATED:
        continue
    for el in ET.parse(path).getroot():
        name = el.get("name")
        if not name or name.startswith("android:"):
            continue
        if el.tag == "declare-styleable":
            for attr in el.iter("attr"):
                if not attr.get("name").startswith("android:"):
                    defined.add(("attr", attr.get("name")))
        elif el.tag == "item":
            defined.add((el.get("type"), name))
        else:
            defined.add((VALUE_TAGS.get(el.tag, el.tag), name))
for folder in sorted(glob.glob(os.path.join(RES, "*"))):
    base = os.path.basename(folder).split("-")[0]
    if base == "values":
        continue
    for path in sorted(glob.glob(os.path.join(folder, "*"))):
        defined.add((base, os.path.basename(path).split(".")[0]))
        if path.endswith(".xml"):
            layout_ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))

missing = []
for name in sorted(layout_ids):
    defined.add(("id", name))
publics = []
for kind, name in sorted(defined):
    value = ids.get(kind, {}).get(name.replace(".", "_"))
    if value is None:
        missing.append("%s/%s" % (kind, name))
    else:
        publics.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, value))
if missing:
    sys.exit("not in R.java: " + ", ".join(missing))

def write(name, lines):
    text = '<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py -->\n<resources>\n%s\n</resources>\n' % "\n".join(lines)
    path = os.path.join(RES, "values", name)
    if not os.path.exists(path) or open(path, encoding="utf-8").read() != text:
        open(path, "w", encoding="utf-8").write(text)

os.makedirs(os.path.join(RES, "values"), exist_ok=True)
write("ids.xml", ['    <item type="id" name="%s" />' % n for n in sorted(layout_ids)])
write("public.xml", publics)
