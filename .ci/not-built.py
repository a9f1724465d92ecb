#!/usr/bin/env python3
"""Recomputes not-built.txt: the first-commit sources (under src/main/java) that the build leaves out.

Usage: python3 .ci/not-built.py [--keep] [--max-rounds N]
  Starts from the files that import a class that stands nowhere (sources, stubs, R, class path),
  then runs `mvn compile` and moves every file with a compile error onto the list, each time with
  every file that refers to a listed one, until the build compiles. With --keep it starts from the
  present list instead of from nothing (parts use it after taking files off the list).
Lines of not-built.txt that start with '#' and the entries under '# left out' are kept as they are.
NOT_BUILT=file and BUILD_DIR=dir point it at another list and build folder (for builds side by side).
"""
import os, re, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
STUBS = os.path.join(ROOT, 'stubs')
LIST = os.environ.get('NOT_BUILT', os.path.join(ROOT, 'not-built.txt'))
TARGET = os.environ.get('BUILD_DIR', os.path.join(ROOT, 'target'))
MVN = ['mvn', '-B', '-o', '-Dnot.built=' + LIST, '-Dbuild.dir=' + TARGET]

IMPORT = re.compile(r'^\s*import\s+(static\s+)?([\w.]+?)(\.\*)?\s*(?:as\s+\w+)?\s*;?\s*$', re.M)
PACKAGE = re.compile(r'^\s*package\s+([\w.]+)', re.M)
TOKEN = re.compile(r'\b[A-Z]\w*\b')
COMMENT = re.compile(r'//[^\n]*|/\*.*?\*/|"(?:[^"\\\n]|\\.)*"', re.S)
JDK = ('java.', 'javax.', 'jdk.', 'sun.', 'org.w3c.', 'org.xml.', 'org.ietf.')


def sources(base):
    out = {}
    for d, _, fs in os.walk(base):
        for f in fs:
            if f.endswith(('.java', '.kt')):
                p = os.path.join(d, f)
                out[os.path.relpath(p, base)] = p
    return out


def read(p):
    with open(p, encoding='utf-8', errors='replace') as f:
        return COMMENT.sub(lambda m: '""' if m.group(0).startswith('"') else ' ', f.read())


def classpath_classes():
    known, pkgs = set(), set()
    cp = os.path.join(TARGET, 'cp.txt')
    subprocess.run(MVN + ['-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp,
                    '-Dmdep.includeScope=test'], cwd=ROOT, check=True)
    entries = open(cp).read().strip().split(':') + [os.path.join(TARGET, 'classes'),
                                                   os.path.join(TARGET, 'generated-sources/r')]
    def add(name):
        name = name.rsplit('.', 1)[0].replace('/', '.').replace('$', '.')
        known.add(name)
        pkgs.add(name.rsplit('.', 1)[0])
    for e in entries:
        if os.path.isdir(e):
            for d, _, fs in os.walk(e):
                for f in fs:
                    if f.endswith(('.class', '.java')):
                        add(os.path.relpath(os.path.join(d, f), e))
        elif e.endswith('.jar') and os.path.isfile(e):
            with zipfile.ZipFile(e) as z:
                for n in z.namelist():
                    if n.endswith('.class'):
                        add(n)
    return known, pkgs


def main():
    keep = '--keep' in sys.argv
    rounds = int(sys.argv[sys.argv.index('--max-rounds') + 1]) if '--max-rounds' in sys.argv else 40
    header, left_out, listed = [], [], set()
    if os.path.exists(LIST):
        section = header
        for line in open(LIST).read().splitlines():
            if line.startswith('# left out'):
                section = left_out
            if line.startswith('#') or not line.strip():
                section.append(line)
            elif section is left_out:
                left_out.append(line)
            elif keep:
                listed.add(line.strip().lstrip('/'))
    fixed = {l.split()[0].lstrip('/') for l in left_out if l.strip() and not l.startswith('#')}
    src = sources(SRC)
    stub = sources(STUBS) if os.path.isdir(STUBS) else {}
    texts = {r: read(p) for r, p in src.items()}
    fqn = {}
    pkg_of = {}
    for r, t in texts.items():
        m = PACKAGE.search(t)
        pkg = m.group(1) if m else ''
        pkg_of[r] = pkg
        fqn.setdefault(pkg + '.' + os.path.basename(r).split('.')[0], set()).add(r)
    stub_classes = set()
    for r, p in stub.items():
        m = PACKAGE.search(read(p))
        stub_classes.add((m.group(1) if m else '') + '.' + os.path.basename(r).split('.')[0])
    subprocess.run(MVN + ['-q', 'process-resources'], cwd=ROOT, check=True)
    known, pkgs = classpath_classes()
    known |= stub_classes | set(fqn)
    pkgs |= {k.rsplit('.', 1)[0] for k in known}

    # dependency graph: which source files each file refers to
    by_pkg = {}
    for name, rs in fqn.items():
        p, s = name.rsplit('.', 1)
        by_pkg.setdefault(p, {}).setdefault(s, set()).update(rs)
    users = {}
    missing_import = set()
    for r, t in texts.items():
        tokens = set(TOKEN.findall(t))
        # a single-type import shadows a class of the same simple name in the file's own package
        imported = {m.group(2).rsplit('.', 1)[-1] for m in IMPORT.finditer(t) if not m.group(3)}
        deps = set()
        for m in IMPORT.finditer(t):
            name, star = m.group(2), m.group(3)
            parts = name.split('.')
            ok = name.startswith(JDK)
            for i in range(len(parts), 0, -1):
                pre = '.'.join(parts[:i])
                if pre in fqn:
                    deps |= fqn[pre]
                if pre in known or ok:
                    ok = True
                    break
            if not ok:
                if star and name in pkgs:
                    ok = True
                elif r.endswith('.kt') and '.'.join(parts[:-1]) in pkgs:
                    ok = True
            if not ok:
                missing_import.add(r)
            if star:
                for s, rs in by_pkg.get(name, {}).items():
                    if s in tokens:
                        deps |= rs
        for s, rs in by_pkg.get(pkg_of[r], {}).items():
            if s in tokens and s not in imported:
                deps |= rs
        for d in deps - {r}:
            users.setdefault(d, set()).add(r)

    def closure(start):
        out, todo = set(start), list(start)
        while todo:
            for u in users.get(todo.pop(), ()):
                if u not in out:
                    out.add(u)
                    todo.append(u)
        return out

    excluded = closure((listed | missing_import | fixed) & set(src))
    err_re = [re.compile(r'^\[ERROR\] (?:e: )?(?:file://)?(/[^:\[]+\.(?:java|kt))[:\[ ]'),
              re.compile(r'^e: (?:file://)?(/[^:]+\.(?:java|kt)):')]
    build_src = os.path.join(TARGET, 'build-src') + '/'

    def write():
        body = ['/' + r for r in sorted(excluded - fixed)]
        with open(LIST, 'w') as f:
            f.write('\n'.join(header + body + ([''] if left_out and left_out[0] else []) + left_out) + '\n')

    for n in range(rounds):
        write()
        print(f'round {n}: {len(excluded)} of {len(src)} files on the list', flush=True)
        res = subprocess.run(MVN + ['compile'], cwd=ROOT, capture_output=True, text=True)
        log = res.stdout + res.stderr
        with open(os.path.join(TARGET, 'not-built-last.log'), 'w') as f:
            f.write(log)
        if res.returncode == 0:
            print('compiles')
            return 0
        bad, other = set(), []
        for line in log.splitlines():
            for rx in err_re:
                m = rx.match(line)
                if m:
                    p = m.group(1)
                    if p.startswith(build_src):
                        bad.add(p[len(build_src):])
                    else:
                        other.append(line)
                    break
        if not bad:
            print('errors outside src/main/java (see target/not-built-last.log):')
            print('\n'.join(other[:40]) or log[-3000:])
            return 1
        if bad <= excluded:
            print('no progress: these fail though listed (see target/not-built-last.log):', sorted(bad)[:20])
            return 1
        excluded |= closure(bad)
    return 1


if __name__ == '__main__':
    sys.exit(main())
