#!/usr/bin/env python3
"""TRANSITIONAL, to be deleted once every resource the code names exists: adds to aapt's R.java
(dalralor.sysazo.seller and com.sysazo.ui) a placeholder field for each R.<type>.<name> that the
sources name and the resources lack, so that all of the Java compiles while the resources of the
later jobs are still being written. Prints what it added; a screen that needs one of them fails
when it runs. Usage: r-supplement.py R_DIR SOURCE_DIR..."""
import os, re, sys

r_dir, roots = sys.argv[1], sys.argv[2:]
refs = {}
for root in roots:
    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith('.java'):
                text = open(os.path.join(d, f), encoding='utf-8', errors='ignore').read()
                for t, n in re.findall(r'(?<!android\.)\bR\s*\.\s*(\w+)\s*\.\s*(\w+)', text):
                    refs.setdefault(t, set()).add(n)
added = 0
for pkg in ('dalralor/sysazo/seller', 'com/sysazo/ui'):
    path = os.path.join(r_dir, pkg, 'R.java')
    text = open(path).read()
    for t, names in sorted(refs.items()):
        m = re.search(r'public static final class %s \{' % t, text)
        if not m:
            text = text.rstrip().rstrip('}') + '    public static final class %s {\n    }\n}\n' % t
            m = re.search(r'public static final class %s \{' % t, text)
        body = text[m.end():text.find('\n    }', m.end())]
        existing = set(re.findall(r'public static final int(?:\[\])? (\w+)', body))
        missing = sorted(names - existing - {'class'})
        fields = []
        for i, n in enumerate(missing):
            if t == 'styleable' and '_' not in n:
                fields.append('        public static final int[] %s = {};' % n)
            else:
                fields.append('        public static final int %s = 0x7f%02x%04x;' % (n, 0x70 + len(t) % 16, 0x8000 + i))
        if pkg == 'dalralor/sysazo/seller':
            added += len(missing)
        text = text[:m.end()] + '\n' + '\n'.join(fields) + text[m.end():]
    open(path, 'w').write(text)
print('r-supplement: %d resource names the code uses do not exist yet' % added)
