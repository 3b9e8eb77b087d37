#!/usr/bin/env python3
"""Stands in for the backend's media store: writes the small placeholder files that the backend
stand-in (BackendStandIn.java) serves under Images/... and SourceFiles/... from stubs/server/files/.
Run from the project root: python3 stubs/server/make_files.py"""
import math, os, struct, wave, zlib

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "files")

def write(rel, data):
    path = os.path.join(root, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)

def png(rgb, size=16):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    rows = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"tEXt", b"Comment\x00placeholder image of the backend stand-in")
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))

for rel, rgb in [("Images/Apps/app.png", (63, 81, 181)), ("Images/Apps/Category/category.png", (0, 150, 136)),
                 ("Images/Theme/Opacity/opacity.png", (0, 0, 0)), ("Images/Apps/CategoryData/thumb.png", (255, 152, 0)),
                 ("Images/Apps/AppBanner/banner.png", (233, 30, 99)), ("Images/News/news.png", (96, 125, 139)),
                 ("SourceFiles/Wallpapers/nature/w1.png", (76, 175, 80)), ("SourceFiles/Wallpapers/nature/w2.png", (33, 150, 243))]:
    write(rel, png(rgb))

# One-page PDF; the byte offsets in the xref table are computed.
objs = [b"<< /Type /Catalog /Pages 2 0 R >>", b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        None, b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
text = b"BT /F1 12 Tf 20 50 Td (Placeholder PDF) Tj ET"
objs[3] = b"<< /Length %d >>\nstream\n" % len(text) + text + b"\nendstream"
pdf = b"%PDF-1.4\n% placeholder PDF of the backend stand-in\n"
offsets = []
for i, body in enumerate(objs, 1):
    offsets.append(len(pdf))
    pdf += b"%d 0 obj\n" % i + body + b"\nendobj\n"
xref = len(pdf)
pdf += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + b"".join(b"%010d 00000 n \n" % o for o in offsets)
pdf += b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)
write("SourceFiles/PDF/guide.pdf", pdf)

# Half a second of a 440 Hz tone, 8 kHz mono 8-bit.
path = os.path.join(root, "SourceFiles/MP3/tone.wav")
os.makedirs(os.path.dirname(path), exist_ok=True)
with wave.open(path, "wb") as w:
    w.setnchannels(1); w.setsampwidth(1); w.setframerate(8000)
    w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * 440 * i / 8000)) for i in range(4000)))
