#!/usr/bin/env python3
"""Checks the translations in src/main/res/values-*/ against values/: check_translations.py <res folder>.

Every translated string or string-array names a translatable one of values/, a translated array has as many
items as the English one, and each text holds exactly the format placeholders of its English text.
Prints each fault and exits 1 where there is one (tools/prepare_build.py runs it before aapt).
"""
import glob, os, re, sys
import xml.etree.ElementTree as ET

PLACEHOLDER = re.compile(r"%(?:\d+\$)?[-#+ 0,(]*\d*(?:\.\d+)?[a-zA-Z%]")


def texts(folder):
    """{(kind, name): (translatable, [texts])} of the string and string-array resources in one values folder."""
    found = {}
    for path in sorted(glob.glob(os.path.join(folder, "*.xml"))):
        for node in ET.parse(path).getroot():
            if node.tag not in ("string", "string-array"):
                continue
            items = ["".join(node.itertext())] if node.tag == "string" else ["".join(i.itertext()) for i in node]
            found[(node.tag, node.get("name"))] = (node.get("translatable") != "false", items)
    return found


def check(res):
    english = texts(os.path.join(res, "values"))
    faults = []
    for folder in sorted(glob.glob(os.path.join(res, "values-*"))):
        for key, (_, items) in texts(folder).items():
            where = f"{os.path.basename(folder)}: {key[0]} {key[1]}"
            if key not in english or not english[key][0]:
                faults.append(f"{where}: no translatable {key[0]} of that name in values/")
                continue
            source = english[key][1]
            if len(items) != len(source):
                faults.append(f"{where}: {len(items)} items, values/ has {len(source)}")
                continue
            for text, original in zip(items, source):
                if sorted(PLACEHOLDER.findall(text)) != sorted(PLACEHOLDER.findall(original)):
                    faults.append(f"{where}: placeholders {PLACEHOLDER.findall(text)} where values/ has "
                                  f"{PLACEHOLDER.findall(original)}")
    return faults


if __name__ == "__main__":
    problems = check(sys.argv[1] if len(sys.argv) > 1 else "src/main/res")
    for p in problems:
        print(p)
    sys.exit(1 if problems else 0)
