#!/usr/bin/env python3
"""Library resources for Debian's aapt (aapt1, with Android 10's framework-res.apk), which the build's R and
resources.ap_ are made with.

  aar-res.py AARS_DIR OUT_DIR
      unpacks each AAR's res/ into OUT_DIR/<aar>/res, rewritten where aapt1 can't read it, and writes
      OUT_DIR/dirs.txt ("-S dir" for each) and OUT_DIR/packages.txt (the AARs' packages, ':'-joined).
  aar-res.py --fix-r R_DIR LIB_DIR APP_PACKAGES
      gives back to the generated R classes the Android 12 attributes that aapt1 had to leave out, drops their
      javadoc, and moves
      the R classes of library packages the code does not import (APP_PACKAGES) from R_DIR to LIB_DIR.
"""
import glob, os, re, shutil, sys, zipfile

# Framework attributes newer than Android 10, left out for aapt1 and put back into the R styleables.
NEWER_ATTRS = {'lStar': 0x01010647}


def unpack(aars, out):
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    dirs, packages = [], []
    for f in sorted(glob.glob(os.path.join(aars, '*.aar'))):
        name = os.path.basename(f)[:-4]
        with zipfile.ZipFile(f) as z:
            files = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
            if not files:
                continue
            packages.append(re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1))
            texts = {n: z.read(n) for n in files}
        # aapt1 has no macros: each @macro/x reference takes the macro's value.
        macros = {}
        for b in texts.values():
            for m in re.finditer(rb'<macro name="([^"]+)">([^<]*)</macro>', b):
                macros[m.group(1)] = m.group(2)
        for n, b in texts.items():
            folder = n.split('/')[1]
            api = re.search(r'-v(\d+)', folder)
            if api and int(api.group(1)) > 29:
                continue  # resources for Android 11 and later use attributes Android 10 lacks
            if n.endswith('.xml'):
                b = re.sub(rb'\s*<macro name="[^"]+">[^<]*</macro>', b'', b)
                b = re.sub(rb'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), b)
                b = b.replace(b'<id name=', b'<item type="id" name=')
                for attr in NEWER_ATTRS:
                    a = attr.encode()
                    b = re.sub(rb'\s*android:' + a + rb'="[^"]*"', b'', b)
                    b = re.sub(rb'\s*<item name="android:' + a + rb'">[^<]*</item>', b'', b)
                    b = re.sub(rb'\s*<attr name="android:' + a + rb'"\s*/>', b'', b)
                if folder.startswith('layout'):
                    # aapt1 knows an id only from its "@+id" on; aapt2 also takes earlier "@id" uses.
                    b = b.replace(b'"@id/', b'"@+id/')
                if folder.startswith('values'):
                    # A format given again for a framework attribute, and a fraction written as a dimen.
                    b = re.sub(rb'<attr format="[^"]*" name="(android:[^"]+)"', rb'<attr name="\1"', b)
                    b = re.sub(rb'<dimen name="([^"]+)">([0-9.]+%)</dimen>', rb'<item name="\1" type="dimen">\2</item>', b)
            path = os.path.join(out, name, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            open(path, 'wb').write(b)
        dirs.append(os.path.join(out, name, 'res'))
    open(os.path.join(out, 'dirs.txt'), 'w').write(' '.join('-S ' + d for d in dirs))
    open(os.path.join(out, 'packages.txt'), 'w').write(':'.join(sorted(set(packages))))


# The library styleables that list a newer attribute (androidx.core's color state list item).
STYLEABLES = {'lStar': ['ColorStateListItem']}


def fix_r(r_dir, lib_dir, app_packages):
    keep = set(app_packages.split(':'))
    for path in glob.glob(os.path.join(r_dir, '**', 'R.java'), recursive=True):
        # aapt1 writes a javadoc block for each field: most of the file, dropped to spare the compilers.
        s = re.sub(r'[ \t]*/\*\*.*?\*/\n', '', open(path).read(), flags=re.S)
        for attr, attr_id in NEWER_ATTRS.items():
            for styleable in STYLEABLES[attr]:
                m = re.search(r'(public static final int\[\] ' + styleable + r' = \{)([^}]*)\}', s)
                if not m or '0x%08x' % attr_id in m.group(2):
                    continue
                ids = [int(x, 16) for x in re.findall(r'0x[0-9a-f]+', m.group(2))]
                pos = sum(1 for i in ids if i < attr_id)
                ids.insert(pos, attr_id)
                s = s[:m.start(2)] + '\n            ' + ', '.join('0x%08x' % i for i in ids) + '\n        ' + s[m.end(2):]
                s = re.sub(r'(public static (?:final )?int ' + styleable + r'_\w+ = )(\d+);',
                           lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= pos)) + ';', s)
                s = s.replace(m.group(1), 'public static int %s_android_%s = %d;\n        %s' % (styleable, attr, pos, m.group(1)), 1)
        package = re.search(r'^package ([\w.]+);', s, re.M).group(1)
        if package in keep:
            open(path, 'w').write(s)
        else:
            target = os.path.join(lib_dir, *package.split('.'), 'R.java')
            os.makedirs(os.path.dirname(target), exist_ok=True)
            open(target, 'w').write(s)
            os.remove(path)


if sys.argv[1] == '--fix-r':
    fix_r(*sys.argv[2:5])
else:
    unpack(*sys.argv[1:3])
