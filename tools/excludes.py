#!/usr/bin/env python3
"""Recompute the default build's javac exclude list (the files that don't compile yet, and those that need them).
Usage: python3 tools/excludes.py <project dir> <build dir>   (run `mvn -DbuildDir=<build dir> generate-sources` first)
Writes the list between EXCLUDES-BEGIN / EXCLUDES-END in pom.xml."""
import os, re, subprocess, sys
proj, bdir = sys.argv[1], sys.argv[2]
cpfile = bdir + '/cp.txt'
subprocess.run(['mvn', '-q', '-o', '-DbuildDir=' + bdir, 'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile,
                '-Dmdep.includeScope=compile'], cwd=proj, check=True)
cp = open(cpfile).read().strip() + ':' + bdir + '/classes'
roots = [proj + '/src/main/java', proj + '/stubs/libs', bdir + '/generated-sources/aapt']
files = set()
for r in roots:
    for d, _, fs in os.walk(r):
        files |= {os.path.join(d, f) for f in fs if f.endswith('.java')}
out = bdir + '/exc-out'
bad = set()
while True:
    todo = sorted(files - bad)
    open(bdir + '/exc-files.txt', 'w').write('\n'.join(todo))
    r = subprocess.run(['javac', '--release', '17', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-d', out, '-cp', cp,
                        '-sourcepath', proj + '/tools', '@' + bdir + '/exc-files.txt'], capture_output=True, text=True)
    errs = set(re.findall(r'^(/\S+\.java):\d+: error', r.stdout + r.stderr, re.M))
    print('round: %d files, %d with errors' % (len(todo), len(errs)), flush=True)
    if r.returncode == 0 or not errs:
        if r.returncode != 0: print(r.stderr[-3000:])
        break
    bad |= errs
rel = []
for f in sorted(bad):
    for r in roots:
        if f.startswith(r + '/'):
            rel.append(f[len(r) + 1:])
p = open(proj + '/pom.xml').read()
body = ''.join('            <exclude>%s</exclude>\n' % x for x in rel)
p = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)', lambda m: m.group(1) + body + m.group(2).lstrip('\n'), p, flags=re.S)
p = p.replace('\n<!-- EXCLUDES-END -->', '\n            <!-- EXCLUDES-END -->')
open(proj + '/pom.xml', 'w').write(p)
print('excluded', len(rel), 'of', len(files))
