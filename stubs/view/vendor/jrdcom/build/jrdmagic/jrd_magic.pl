#!/usr/bin/perl
# Stand-in for the jrd magic script: jrd_magic.pl <product> writes the checksum list of the
# product's images to out/target/product/<product>/checksum.txt of the view.
use strict;
use File::Basename;

my $product = shift or die "usage: jrd_magic.pl <product>\n";
my $dir = dirname(__FILE__) . "/../../../../out/target/product/$product";
opendir(my $dh, $dir) or die "jrd_magic: no $dir\n";
my @images = sort grep { /\.(img|bin)$/ } readdir($dh);
closedir($dh);
open(my $out, '>', "$dir/checksum.txt") or die "jrd_magic: cannot write $dir/checksum.txt\n";
for my $image (@images) {
	my ($sum) = split ' ', `md5sum "$dir/$image"`;
	print $out "$sum  $image\n";
}
close($out);
print "jrd_magic: " . scalar(@images) . " images in checksum.txt\n";
