# Rewrites the few constructs of newer AAR resource files that aapt v1 (Android 10) does not read:
# <id name="x"/> becomes <item type="id" name="x"/>, and a redefinition of a framework attribute
# (<attr format=".." name="android:..."/>) drops its format, as aapt v1 takes it as a new definition;
# android:lStar (API 31, unknown to the API 29 framework-res) becomes a library attribute lStar, which build/aapt.sh
# aliases to the field name the compiled library code reads (ColorStateListItem_android_lStar);
# in layouts a reference to an id declared elsewhere (@id/x) becomes @+id/x, as aapt v1 reads one file at a time.
import os, re, sys
for dirpath, _, files in os.walk(sys.argv[1]):
    for f in files:
        if not f.endswith('.xml'):
            continue
        p = os.path.join(dirpath, f)
        s = open(p, encoding='utf-8').read()
        if not os.path.basename(dirpath).startswith('values'):
            t = s.replace('"@id/', '"@+id/')
            if t != s:
                open(p, 'w', encoding='utf-8').write(t)
            continue
        t = s.replace('name="android:lStar"', 'name="lStar"')
        t = re.sub(r'<id name=', '<item type="id" name=', t)
        t = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', t)
        t = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', t)
        if t != s:
            open(p, 'w', encoding='utf-8').write(t)
