#!/usr/bin/env python3
"""Lays out an Eclipse IDE from Maven-resolved jars:  make-eclipse.py JARS_DIR OUT_DIR [bundle.jar ...]
 - each OSGi bundle goes to OUT/plugins/<Bundle-SymbolicName>_<Bundle-Version>.jar;
 - the plain jars that Eclipse bundles require are wrapped in a generated manifest; other plain jars are left out;
 - OUT/ivy holds the Ivy settings of the IvyDE stand-in and its local repository, where the v6 framework
   stand-in (framework-<rev>.jar of JARS_DIR) is published as ej.tool.frontpanel:framework;
 - OUT/configuration/config.ini lists every bundle and points the IvyDE stand-in at OUT/ivy/ivysettings.xml."""
import os, re, shutil, sys, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
WRAP_BSN = {  # plain Maven jar (artifactId) -> Bundle-SymbolicName that Eclipse bundles require
    'batik-css': 'org.apache.batik.css', 'batik-util': 'org.apache.batik.util',
    'batik-constants': 'org.apache.batik.constants', 'batik-i18n': 'org.apache.batik.i18n',
    'xmlgraphics-commons': 'org.apache.xmlgraphics', 'xml-apis-ext': 'org.w3c.css.sac',
    'commonmark': 'org.commonmark', 'commonmark-ext-gfm-tables': 'org.commonmark-gfm-tables',
}
ALL_IMPORTS_OPTIONAL = {'org.apache.commons.jxpath'}  # its servlet/jdom/beanutils imports are not served
START = {'org.apache.felix.scr': '@2:start', 'org.eclipse.equinox.common': '@2:start',
         'org.eclipse.equinox.event': '@2:start', 'org.eclipse.core.runtime': '@start'}
NOT_IN_OSGI_BUNDLES = {'org.eclipse.osgi', 'org.eclipse.equinox.launcher'}


def headers(path):
    with zipfile.ZipFile(path) as z:
        try:
            raw = z.read('META-INF/MANIFEST.MF').decode('utf-8', 'replace')
        except KeyError:
            return {}
    h, key = {}, None
    for line in raw.replace('\r\n', '\n').split('\n'):
        if line.startswith(' ') and key:
            h[key] += line[1:]
        elif ':' in line:
            key, v = line.split(':', 1)
            h[key.strip()] = v.strip()
    return h


def split_clauses(s):
    out, cur, quoted = [], '', False
    for ch in s:
        if ch == '"':
            quoted = not quoted
        if ch == ',' and not quoted:
            out.append(cur.strip()); cur = ''
        else:
            cur += ch
    return out + ([cur.strip()] if cur.strip() else [])


def osgi_version(v):
    m = re.match(r'(\d+)(?:\.(\d+))?(?:\.(\d+))?[.-]?(.*)', v)
    q = re.sub(r'[^A-Za-z0-9_-]', '_', m.group(4) or '')
    return '.'.join(str(int(x or 0)) for x in m.group(1, 2, 3)) + ('.' + q if q else '')


def manifest(h):
    out = ''
    for k, v in h.items():
        line = f'{k}: {v}'.encode()
        chunks = [line[:72]] + [b' ' + line[i:i + 71] for i in range(72, len(line), 71)]
        out += '\r\n'.join(c.decode('utf-8', 'ignore') for c in chunks) + '\r\n'
    return out + '\r\n'


def rewrite(src, dst, mf):
    with zipfile.ZipFile(src) as zi, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zo:
        zo.writestr('META-INF/MANIFEST.MF', mf)
        for e in zi.infolist():
            n = e.filename.upper()
            if n == 'META-INF/MANIFEST.MF' or (n.startswith('META-INF/') and n.endswith(('.SF', '.RSA', '.DSA', '.EC'))):
                continue
            zo.writestr(e, zi.read(e))


def publish_framework(src, ivy):
    """Publishes the v6 framework stand-in into the local Ivy repository of the IvyDE stand-in."""
    shutil.copyfile(os.path.join(HERE, '..', 'stubs', 'ivyde', 'ivysettings.xml'), os.path.join(ivy, 'ivysettings.xml'))
    for f in os.listdir(src):
        m = re.match(r'framework-(\d[\d.]*)\.jar$', f)
        if m:
            rev = m.group(1)
            folder = os.path.join(ivy, 'repository', 'ej.tool.frontpanel', 'framework', rev)
            os.makedirs(folder, exist_ok=True)
            shutil.copyfile(os.path.join(src, f), os.path.join(folder, f))
            with open(os.path.join(folder, f'ivy-{rev}.xml'), 'w') as d:
                d.write(f'<ivy-module version="2.0">\n\t<info organisation="ej.tool.frontpanel" module="framework" revision="{rev}"/>\n'
                        '\t<configurations><conf name="default"/><conf name="provided"/></configurations>\n'
                        '\t<publications><artifact name="framework" type="jar" conf="default"/></publications>\n</ivy-module>\n')


def main():
    src, out, extra = sys.argv[1], os.path.abspath(sys.argv[2]), sys.argv[3:]
    shutil.rmtree(out, ignore_errors=True)
    plugins, ivy = os.path.join(out, 'plugins'), os.path.join(out, 'ivy')
    for d in (plugins, os.path.join(out, 'configuration'), ivy):
        os.makedirs(d)
    names = []
    for path in sorted([os.path.join(src, f) for f in os.listdir(src) if f.endswith('.jar')] + extra):
        f, h = os.path.basename(path), headers(path)
        if 'Bundle-SymbolicName' not in h:
            m = re.match(r'(.+?)-(\d[^-]*)\.jar$', f)
            if not m or m.group(1) not in WRAP_BSN:
                continue
            with zipfile.ZipFile(path) as z:
                pkgs = sorted({os.path.dirname(n).replace('/', '.') for n in z.namelist()
                               if n.endswith('.class') and '/' in n and not n.startswith('META-INF')})
            bsn, v = WRAP_BSN[m.group(1)], osgi_version(m.group(2))
            h = {'Manifest-Version': '1.0', 'Bundle-ManifestVersion': '2', 'Bundle-SymbolicName': bsn,
                 'Bundle-Version': v, 'Export-Package': ','.join(f'{p};version="{v}"' for p in pkgs),
                 'DynamicImport-Package': '*'}
            rewrite(path, os.path.join(plugins, f'{bsn}_{v}.jar'), manifest(h))
        else:
            bsn = h['Bundle-SymbolicName'].split(';')[0].strip()
            dst = os.path.join(plugins, f"{bsn}_{h.get('Bundle-Version', '0.0.0').strip()}.jar")
            if bsn in ALL_IMPORTS_OPTIONAL and 'Import-Package' in h:
                h['Import-Package'] = ','.join(c if 'resolution:=optional' in c else c + ';resolution:=optional'
                                               for c in split_clauses(h['Import-Package']))
                rewrite(path, dst, manifest(h))
            else:
                shutil.copyfile(path, dst)
        if bsn not in NOT_IN_OSGI_BUNDLES:
            names.append(bsn + ('' if 'Fragment-Host' in h else START.get(bsn, '')))
    names.sort(key=lambda n: (n.split('@')[0] not in START, n))
    publish_framework(src, ivy)
    with open(os.path.join(out, 'configuration', 'config.ini'), 'w') as c:
        c.write('osgi.bundles=' + ',\\\n  '.join(names) + '\n'
                'osgi.bundles.defaultStartLevel=4\n'
                'eclipse.application=org.eclipse.ui.ide.workbench\n'
                f'ivyde.settings={os.path.join(ivy, "ivysettings.xml")}\n')
    print(f'{len(names)} bundles in {plugins}')


if __name__ == '__main__':
    main()
